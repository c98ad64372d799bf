// Stand-in for net.minecraft.world.level.gameevent.GameEvent: only what this project calls.
package net.minecraft.world.level.gameevent;

public class GameEvent {
    public static final GameEvent f_157810_ = new GameEvent();
    public static final GameEvent f_157792_ = new GameEvent();

    /** BLOCK_CLOSE */
    public static final GameEvent f_157793_ = new GameEvent();
    /** BLOCK_OPEN */
    public static final GameEvent f_157796_ = new GameEvent();
}
