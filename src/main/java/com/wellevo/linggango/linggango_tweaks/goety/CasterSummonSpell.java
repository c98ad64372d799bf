/*
 * Defines a Goety summon spell that creates one mob of a configured entity id beside a casting
 * player and binds it to them through BoundUndead with an expiry time. Both conditionsMet and
 * SpellResult go through mine to find the caster's current summons of that id. Only mobs that
 * BoundUndead.summonedBy accepts, which are bound ones carrying an expiry, count toward the cap or
 * are recalled. Sneaking switches the cast from summoning to recalling.
 */
package com.wellevo.linggango.linggango_tweaks.goety;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.enchantments.ModEnchantments;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.SummonSpell;
import com.Polarice3.Goety.utils.BlockFinder;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.WandUtil;
import com.wellevo.linggango.linggango_tweaks.tweak.summonity.SummonBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A Goety {@link SummonSpell} that summons any entity by id and binds it to the casting player
 * through {@link BoundUndead}, with a limited lifetime.
 */
public final class CasterSummonSpell extends SummonSpell {

    // Base number of servants of this type a caster may keep at once, before extra servant slots.
    private static final int LIMIT = 2;

    /**
     * Looked up in the Forge entity registry on every cast, and compared against each mob's type
     * key in mine.
     */
    private final ResourceLocation entity;
    private final SpellType type;
    private final int soulCost;

    /**
     * The string is parsed into a ResourceLocation here, so a malformed id fails when the spell is
     * built rather than when it is cast.
     */
    public CasterSummonSpell(String entity, SpellType type, int soulCost) {
        this.entity = new ResourceLocation(entity);
        this.type = type;
        this.soulCost = soulCost;
    }

    @Override
    public int defaultSoulCost() {
        return this.soulCost;
    }

    @Override
    public int defaultCastDuration() {
        return 100;
    }

    @Override
    public int defaultSpellCooldown() {
        return 200;
    }

    @Override
    public int SummonDownDuration() {
        return 300;
    }

    @Override
    public SoundEvent CastingSound() {
        return SoundEvents.f_11868_;
    }

    @Override
    public SpellType getSpellType() {
        return this.type;
    }

    @Override
    public List<Enchantment> acceptedEnchantments() {
        List<Enchantment> list = new ArrayList<>();
        list.add(ModEnchantments.POTENCY.get());
        list.add(ModEnchantments.DURATION.get());
        return list;
    }

    @Override
    public Predicate<LivingEntity> summonPredicate() {
        // No entity ever matches this predicate; the servant cap is instead enforced by the count
        // from mine in conditionsMet.
        return entity -> false;
    }

    @Override
    public boolean conditionsMet(ServerLevel level, LivingEntity caster) {
        // The cap only applies when not sneaking, because a sneaking cast recalls instead of
        // summoning. For example, with one extra slot the cap is 2 + 1 = 3, so a caster who
        // already has 3 living summons of this id is refused.
        if (!this.isShifting(caster) && this.mine(level, caster).size() >= LIMIT + SummonBridge.extraServantSlots(caster)) {
            if (caster instanceof Player player) {
                player.m_5661_(Component.m_237115_("info.goety.summon.limit"), true);
            }
            return false;
        }
        return super.conditionsMet(level, caster);
    }

    @Override
    public void SpellResult(ServerLevel level, LivingEntity caster, ItemStack staff, SpellStat stat) {
        // Only players can receive a summon, because BoundUndead.bind needs a Player owner.
        if (!(caster instanceof Player player)) {
            return;
        }

        // Sneaking recalls this caster's servants instead of summoning a new one.
        if (this.isShifting(caster)) {
            // Each of the caster's summons of this id is moved to the caster's position.
            this.mine(level, caster).forEach(summon -> summon.m_6021_(caster.m_20185_(), caster.m_20186_(), caster.m_20189_()));
            this.commonResultHit(level, caster);
            return;
        }

        int potency = stat.getPotency();
        int duration = stat.getDuration();
        // With an enchanted focus, duration gains its enchantment level plus one, so a level 2
        // focus raises duration 0 to 3.
        if (WandUtil.enchantedFocus(caster)) {
            potency += WandUtil.getPotencyLevel(caster);
            duration += WandUtil.getLevels(ModEnchantments.DURATION.get(), caster) + 1;
        }

        EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(this.entity);
        if (entityType == null) {
            return;
        }
        Entity entityCreated = entityType.m_20615_(level);
        // If the created entity is not a Mob, the cast stops here and nothing is added to the
        // level.
        if (!(entityCreated instanceof Mob mob)) {
            return;
        }

        // The summon is placed at a spot chosen near the caster, lowered to the ground, and then
        // finalized as a summoned spawn.
        Vec3 spawn = Vec3.m_82539_(BlockFinder.SummonRadius(caster.m_20183_(), mob, level));
        mob.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, caster.m_146908_(), 0.0F);
        MobUtil.moveDownToGround(mob);
        mob.m_6518_(level, level.m_6436_(mob.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);

        // Bind the summon to the caster; its lifetime scales with the duration level.
        BoundUndead.bind(mob, player);
        // The expiry is the current game time plus the summon lifespan times the duration, where
        // the duration is at least 1. A lifespan L therefore gives L at duration 0 and 3L at
        // duration 3.
        BoundUndead.expireAt(mob, level.m_46467_() + (long) MobUtil.getSummonLifespan(level) * Math.max(1, duration));

        this.buffSummon(caster, mob, potency);
        this.SummonSap(caster, mob);
        this.setTarget(caster, mob);

        // uponSummon runs only when the level accepts the mob; the cooldown and the sound apply
        // either way.
        if (level.m_7967_(mob)) {
            this.uponSummon(level, caster, staff, mob);
        }
        this.summonAdvancement(caster, mob);
        this.SummonDown(caster);
        this.playSound(level, caster, SoundEvents.f_11862_);
    }

    /**
     * Scans every entity in the level and keeps the living mobs of this spell's id that this
     * caster summoned.
     */
    private List<Mob> mine(ServerLevel level, LivingEntity caster) {
        List<Mob> out = new ArrayList<>();
        for (Entity e : level.m_8583_()) {
            if (e instanceof Mob mob
                    && mob.m_6084_()
                    && this.entity.equals(ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_()))
                    && BoundUndead.summonedBy(mob, caster)) {
                out.add(mob);
            }
        }
        return out;
    }
}
