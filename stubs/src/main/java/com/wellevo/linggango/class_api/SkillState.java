// Stand-in for com.wellevo.linggango.class_api.SkillState: only what this project calls.
package com.wellevo.linggango.class_api;

public record SkillState(boolean active, float meter, int stacks, boolean coolingDown) {
    public static final SkillState NONE = new SkillState(false, -1f, 0, false);

    public boolean hasMeter() { return meter >= 0; }

    public int cooldown() { return 0; }

    public float cooldownFraction() { return coolingDown ? 1.0F : 0.0F; }
}
