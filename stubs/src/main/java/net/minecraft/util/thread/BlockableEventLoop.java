// Stand-in for net.minecraft.util.thread.BlockableEventLoop: only what this project calls.
package net.minecraft.util.thread;

public class BlockableEventLoop<R extends Runnable> {
    private final Thread thread;

    public BlockableEventLoop(Thread thread) {
        this.thread = thread;
    }

    public boolean m_18695_() {
        return Thread.currentThread() == thread;
    }

    @SuppressWarnings("unchecked")
    public void m_18707_(Runnable task) {
        // The task runs on the calling thread, not on the loop's thread.
        task.run();
    }
}
