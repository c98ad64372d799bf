// Stand-in for net.minecraft.world.BossEvent: only what this project calls.
package net.minecraft.world;
import net.minecraft.network.chat.Component;

public abstract class BossEvent {

    protected Component f_18840_;
    protected float f_146638_ = 1.0F;
    protected BossBarOverlay f_18843_;
    /**
     * The id and colour are not kept, and setColor and setDarkenScreen store nothing, unlike
     * Minecraft.
     */
    public BossEvent(java.util.UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.f_18840_ = name;
        this.f_18843_ = overlay;
    }
    /** setName */
    public void m_6456_(Component name) {
        this.f_18840_ = name;
    }
    /** setColor */
    public void m_6451_(BossBarColor color) {
    }
    /** setProgress */
    public void m_142711_(float progress) {
        this.f_146638_ = progress;
    }
    public enum BossBarColor {
        PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE;

        /** byName: the colour of that lower-case name, or WHITE */
        public static BossBarColor m_18884_(String name) {
            for (BossBarColor c : values()) if (c.name().toLowerCase(java.util.Locale.ROOT).equals(name)) return c;
            return WHITE;
        }
    }
    public enum BossBarOverlay {
        PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20
    }
    /** getName */
    public Component m_18861_() {
        return f_18840_;
    }
    /** setDarkenScreen */
    public BossEvent m_7003_(boolean darken) {
        return this;
    }
}
