// Stand-in for L2Library's GeneralEventHandler: keeps scheduled tasks; only what this project calls.
package dev.xkmc.l2library.init.events;

import java.util.ArrayList;
import java.util.List;

public class GeneralEventHandler {
    public static final List<Runnable> SCHEDULED = new ArrayList<>();

    public static void schedule(Runnable task) {
        SCHEDULED.add(task);
    }
}
