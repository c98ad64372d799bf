// Stand-in for net.minecraft.world.entity.ai.attributes.Attributes: only what this project calls.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /**
     * In this stub, every attribute defaults to 0 with no clamping, unlike Minecraft's ranged
     * attributes, whose defaults and limits differ per attribute.
     */
    public static final Attribute f_22286_ = new Attribute("f_22286_", 0.0D) {};
    public static final Attribute f_22280_ = new Attribute("f_22280_", 0.0D) {};

    public static final Attribute f_22276_ = new Attribute("f_22276_", 0.0D) {};
    public static final Attribute f_22277_ = new Attribute("f_22277_", 0.0D) {};
    public static final Attribute f_22278_ = new Attribute("f_22278_", 0.0D) {};
    public static final Attribute f_22279_ = new Attribute("f_22279_", 0.0D) {};
    public static final Attribute f_22281_ = new Attribute("f_22281_", 0.0D) {};
    public static final Attribute f_22284_ = new Attribute("f_22284_", 0.0D) {};
    public static final Attribute ATTACK_DAMAGE = f_22281_;
    public static final Attribute f_22283_ = new Attribute("f_22283_", 0.0D) {};
    public static final Attribute ATTACK_SPEED = f_22283_;

    public static final Attribute f_22285_ = new Attribute("f_22285_", 0.0D) {};
    /** MOVEMENT_SPEED, plain name */
    public static final Attribute MOVEMENT_SPEED = f_22279_;
}
