// Stand-in for net.bettercombat.api.WeaponAttributes: only what this project calls.
package net.bettercombat.api;

public class WeaponAttributes {
    private final double attackRange;
    private final boolean twoHanded;
    private final String category;
    private final String pose;

    public WeaponAttributes(double attackRange, String pose, boolean twoHanded, String category) {
        this.attackRange = attackRange;
        this.pose = pose;
        this.twoHanded = twoHanded;
        this.category = category;
    }

    public double attackRange() { return attackRange; }
    public String pose() { return pose; }
    public boolean isTwoHanded() { return twoHanded; }
    public String category() { return category; }

    /**
     * Holds only the animation here; Better Combat's Attack also carries hitbox, damage
     * multiplier, angle, upswing and sounds.
     */
    public static class Attack {
        private final String animation;

        public Attack(String animation) { this.animation = animation; }

        public String animation() { return animation; }
    }
}
