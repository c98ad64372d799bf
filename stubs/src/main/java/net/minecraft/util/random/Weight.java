// Stand-in for net.minecraft.util.random.Weight: only what this project calls.
package net.minecraft.util.random;

public class Weight {
    private final int value;

    private Weight(int value) {
        this.value = value;
    }

    /** of */
    public static Weight m_146282_(int value) {
        // Negative weights are kept here; Minecraft's Weight.of rejects them.
        return new Weight(value);
    }

    /** asInt */
    public int m_146281_() {
        return value;
    }
}
