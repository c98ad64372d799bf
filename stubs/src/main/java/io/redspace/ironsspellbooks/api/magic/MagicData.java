// Stand-in for io.redspace.ironsspellbooks.api.magic.MagicData: only what this project calls.
package io.redspace.ironsspellbooks.api.magic;

public class MagicData {
    public void addMana(float amount) { this.mana += amount; }

    private static final java.util.Map<net.minecraft.server.level.ServerPlayer, MagicData> DATA = new java.util.WeakHashMap<>();

    private float mana;

    private final io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns cooldowns = new io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns();

    public static MagicData getPlayerMagicData(net.minecraft.world.entity.LivingEntity entity) {
        return entity instanceof net.minecraft.server.level.ServerPlayer player
                ? DATA.computeIfAbsent(player, p -> new MagicData()) : new MagicData();
    }

    public float getMana() {
        return mana;
    }

    public void setMana(float mana) {
        this.mana = mana;
    }

    public io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns getPlayerCooldowns() {
        return cooldowns;
    }
}
