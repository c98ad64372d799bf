// Stand-in for io.redspace.ironsspellbooks.api.spells.AbstractSpell: only what this project calls.
package io.redspace.ironsspellbooks.api.spells;

public class AbstractSpell {
    private net.minecraft.resources.ResourceLocation spellResource = new net.minecraft.resources.ResourceLocation("irons_spellbooks", "none");
    public net.minecraft.resources.ResourceLocation getSpellResource() { return spellResource; }
    /**
     * Fixed at 1 here; Iron's Spellbooks scales it by spell power attributes.
     */
    public float getEntityPowerMultiplier(net.minecraft.world.entity.LivingEntity entity) { return 1.0F; }
    public io.redspace.ironsspellbooks.api.spells.SchoolType schoolType;
    public io.redspace.ironsspellbooks.api.spells.SchoolType getSchoolType() { return schoolType; }
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
