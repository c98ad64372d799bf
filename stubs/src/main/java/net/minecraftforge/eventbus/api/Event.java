// Stand-in for Forge's eventbus Event: only what this project calls (cancel flag, result).
package net.minecraftforge.eventbus.api;

public class Event {

    public enum Result { DENY, DEFAULT, ALLOW }

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public Event() {}

    public boolean isCancelable() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(Cancelable.class)) return true;
        }
        return false;
    }

    public boolean isCanceled() { return canceled; }

    /**
     * No isCancelable check here; Forge throws UnsupportedOperationException for events not marked
     * cancelable.
     */
    public void setCanceled(boolean cancel) { this.canceled = cancel; }

    public Result getResult() { return result; }

    public void setResult(Result value) { this.result = value; }
}
