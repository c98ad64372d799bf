package com.wellevo.linggango.linggango_tweaks.tempestra;

import com.wellevo.linggango.linggango_tweaks.config.TempestraConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * The storm's effect on lightning.
 *
 * <ul>
 *   <li><b>Damage</b> ({@link #damage}) — strike damage scaled by the struck entity.</li>
 *   <li><b>Splitting</b> ({@link #applySecondaryImpact}) — a second hit at a bolt's secondary impact point.</li>
 *   <li><b>Frequency</b> ({@link #tickExtraLightning}) — extra strikes on top of the vanilla ones.</li>
 * </ul>
 */
public final class TempestraLightning {
    /** Denominator for one extra-lightning roll. */
    private static final int BASE_LIGHTNING_CHANCE = 100_000;

    /** The storm tier's bonus; updated by {@link #refreshStormState}. */
    private static float extraMultiplier;
    /** The tier last read from the saved weather state. */
    private static TempestraWeather.Type activeTier = TempestraWeather.Type.THUNDER_STORM;

    private TempestraLightning() {
    }

    /** Re-reads the tier while it thunders; resets it to the default once the storm ends. */
    public static void refreshStormState(ServerLevel level) {
        // Thundering without rain counts as no storm, so the extra multiplier drops to zero.
        if (!level.m_46470_() || !level.m_46471_()) {
            extraMultiplier = 0.0F;
            // Drop back to the default tier once the storm is over.
            if (activeTier != TempestraWeather.Type.THUNDER_STORM) {
                // This write only happens when the cached tier differs, which keeps saved data
                // from being marked dirty every tick.
                TempestraWeather.get(level.m_7654_()).setType(TempestraWeather.Type.THUNDER_STORM);
                activeTier = TempestraWeather.Type.THUNDER_STORM;
            }
            return;
        }

        activeTier = TempestraWeather.get(level.m_7654_()).type();
        // The tier is cached even when extra lightning is off, so the reset above still happens
        // when the storm ends.
        extraMultiplier = TempestraConfig.ENABLED.get() && TempestraConfig.EXTRA_LIGHTNING.get()
                ? activeTier.extraMultiplier()
                : 0.0F;
    }

    /** Forgets storm-tier state across server sessions. */
    public static void forgetStormState() {
        extraMultiplier = 0.0F;
        activeTier = TempestraWeather.Type.THUNDER_STORM;
    }

    /** Bolt strike damage: the configured base, scaled by the struck entity's worn armour pieces. */
    public static float damage(Entity entity) {
        float damage = TempestraConfig.BASE_DAMAGE.get().floatValue();

        if (entity instanceof LivingEntity living) {
            // Each worn piece adds the configured bonus, e.g. four pieces at 0.25 per piece
            // doubles the damage.
            damage *= 1.0F + countArmorPieces(living) * TempestraConfig.ARMOR_BONUS_PER_PIECE.get().floatValue();
        }

        if (entity instanceof IronGolem) {
            // An iron golem wearing armour gets both factors, since the two multiply.
            damage *= TempestraConfig.IRON_GOLEM_MULTIPLIER.get().floatValue();
        }

        return damage;
    }

    /** Number of armour slots holding an item. */
    private static int countArmorPieces(LivingEntity entity) {
        int worn = 0;
        for (ItemStack stack : entity.m_6168_()) {
            if (!stack.m_41619_()) {
                worn++;
            }
        }
        return worn;
    }

    /**
     * Called on every bolt that newly joins a ServerLevel; strikes again at the bolt's secondary
     * impact point, if it has one.
     */
    public static void applySecondaryImpact(LightningBolt source, ServerLevel level) {
        if (!TempestraConfig.ENABLED.get()) {
            return;
        }

        LightningShape.secondaryImpact(source, level).ifPresent(contact -> strike(level, contact));
    }

    /** Hits every entity around a contact point, using a fresh bolt as the source of the strike. */
    private static void strike(ServerLevel level, Vec3 contact) {
        // Unloaded positions are skipped so a strike never forces a chunk to load.
        if (!level.m_46805_(BlockPos.m_274446_(contact))) {
            return;
        }

        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        if (bolt == null) {
            return;
        }

        bolt.m_20219_(contact);

        // No fire spread on EASY or PEACEFUL.
        Difficulty difficulty = level.m_46791_();
        if (difficulty == Difficulty.NORMAL || difficulty == Difficulty.HARD) {
            // Lights fire at the contact point plus the configured spread attempts, only on these
            // difficulties; this needs no tick, so the bolt stays out of the level.
            bolt.m_20870_(TempestraConfig.SPLIT_FIRE_SPREAD.get());
        }

        // The bolt is not added to the level; its hits are applied directly within the configured box.
        double radius = TempestraConfig.SPLIT_DAMAGE_RADIUS.get();
        double height = TempestraConfig.SPLIT_DAMAGE_HEIGHT.get();
        // The box reaches radius below the contact and height plus radius above it, so tall
        // entities standing on the contact point are covered.
        AABB hitBox = new AABB(
                contact.f_82479_ - radius, contact.f_82480_ - radius, contact.f_82481_ - radius,
                contact.f_82479_ + radius, contact.f_82480_ + height + radius, contact.f_82481_ + radius
        );

        // Other bolts are excluded so a strike never hits another lightning bolt.
        for (Entity entity : level.m_6249_(bolt, hitBox, target -> target.m_6084_() && !(target instanceof LightningBolt))) {
            // Skip the hit only if the event is cancelled.
            if (!ForgeEventFactory.onEntityStruckByLightning(entity, bolt)) {
                entity.m_8038_(level, bolt);
            }
        }
    }

    /**
     * Once per chunk tick, makes one full-odds extra lightning roll per whole unit of the extra
     * multiplier, plus one roll with proportionally lower odds for the fractional remainder.
     */
    public static void tickExtraLightning(ServerLevel level, LevelChunk chunk) {
        float multiplier = extraMultiplier;
        if (multiplier <= 0.0F || !level.m_46472_().equals(Level.f_46428_)) {
            return;
        }

        RandomSource random = level.m_213780_();

        // For example, a multiplier of 2.4 makes two rolls at 1 in 100000 and one more at 1 in
        // 250000.
        int guaranteedRolls = (int) multiplier;
        for (int i = 0; i < guaranteedRolls; i++) {
            trySpawnExtraLightning(level, chunk, random, BASE_LIGHTNING_CHANCE);
        }

        float remainder = multiplier - guaranteedRolls;
        if (remainder > 0.0F) {
            // The maximum of 1 stops a zero bound from reaching the random call; a tiny remainder
            // just gives very long odds.
            int chance = Math.max(1, Math.round(BASE_LIGHTNING_CHANCE / remainder));
            trySpawnExtraLightning(level, chunk, random, chance);
        }
    }

    private static void trySpawnExtraLightning(ServerLevel level, LevelChunk chunk, RandomSource random, int chance) {
        if (random.m_188503_(chance) != 0) {
            return;
        }

        ChunkPos chunkPos = chunk.m_7697_();
        // The position is a random column in the chunk, moved onto the surface before the rain
        // check.
        BlockPos target = level.m_143288_(level.m_46496_(chunkPos.m_45604_(), 0, chunkPos.m_45605_(), 15));
        // Covered or rainless columns are skipped, so a failed roll here is not retried.
        if (!level.m_46758_(target)) {
            return;
        }

        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        if (bolt != null) {
            bolt.m_20219_(Vec3.m_82539_(target));
            // Adding the bolt to the level fires the join event, so an extra bolt can also split.
            level.m_7967_(bolt);
        }
    }

}
