// Stand-in for net.minecraft.client.OptionInstance: only what this project calls.
package net.minecraft.client;

public class OptionInstance<T> {
    /** set */
    public void m_231514_(T value) {
        // Stores any value here; the game checks it and runs the change callback.
        this.value = value;
    }
    private T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T m_231551_() {
        return value;
    }
}
