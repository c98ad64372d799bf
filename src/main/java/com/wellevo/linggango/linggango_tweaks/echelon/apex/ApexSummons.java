package com.wellevo.linggango.linggango_tweaks.echelon.apex;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Summons set (mythic_whip_* and mythic_summonstaff_*). Whips mark the struck
 * mob so the owner's summons deal extra damage to it; staffs heal the owner
 * for a capped share of the damage their summons deal.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class ApexSummons {

    /** Whips live under this path prefix. */
    private static final String WHIP_PREFIX = "mythic_whip_";

    /** Staffs live under this path prefix. */
    private static final String STAFF_PREFIX = "mythic_summonstaff_";

    /** A whip's mark lingers this long on its target. */
    private static final int MARK_TICKS = 120;

    /** Damage multiplier while an owner mark is live. */
    private static final float MARK_BONUS = 1.4f;

    /** Staffs heal this fraction of summon-hit damage... */
    private static final float PACT_SHARE = 0.04f;

    /** ...up to this much per hit. */
    private static final float PACT_CAP = 2.0f;

    private record Mark(UUID owner, long until) {}

    /**
     * Weak keys let marks on unloaded or dead mobs be collected without explicit removal; only one
     * mark per target is kept, so a new whip hit overwrites another owner's mark.
     */
    private static final Map<LivingEntity, Mark> MARKS = new WeakHashMap<>();

    private ApexSummons() {}

    private static boolean holds(Player player, String prefix) {
        ResourceLocation id = ApexGear.apexIn(player, EquipmentSlot.MAINHAND);
        return id != null && id.m_135815_().startsWith(prefix);
    }

    /** Mark what the player hit. */
    @SubscribeEvent
    public static void onPlayerHit(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        // Marks are kept only server-side.
        if (target.m_9236_().m_5776_()) return;
        // Skip hits dealt through another living entity, such as a summon;
        // direct swings and projectiles pass.
        if (!(event.getSource().m_7639_() instanceof Player hitter) || hitter == target) return;
        // A living direct entity other than the hitter means the hit came through a summon, which
        // must not refresh the mark.
        if (event.getSource().m_7640_() instanceof LivingEntity direct && direct != hitter) return;
        if (!holds(hitter, WHIP_PREFIX)) return;
        // Expiry is absolute game time: hit at tick 1000 marks until 1120.
        MARKS.put(target, new Mark(hitter.m_20148_(), target.m_9236_().m_46467_() + MARK_TICKS));
        if (target.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123808_,
                    target.m_20185_(), target.m_20227_(0.8), target.m_20189_(), 6, 0.25, 0.2, 0.25, 0.05);
        }
    }

    /**
     * Applies the summon effects to a hit dealt by one of the owner's summons
     * and returns the adjusted damage:
     *
     * <ul>
     *   <li>Whip mark: when the target carries a live mark from this owner,
     *       the damage is scaled by {@link #MARK_BONUS}. Expired marks are
     *       dropped.</li>
     *   <li>Staff pact: when the owner holds a staff and is hurt, heal the owner
     *       a capped share of the damage.</li>
     * </ul>
     */
    public static float summonHit(Player owner, LivingEntity target, float amount) {
        Mark mark = MARKS.get(target);
        if (mark != null) {
            // A mark is still live on its final tick; it is dropped only once game time passes
            // until.
            if (mark.until() < target.m_9236_().m_46467_()) {
                MARKS.remove(target);
            } else if (mark.owner().equals(owner.m_20148_())) {
                // For example, 10 damage becomes 14.
                amount *= MARK_BONUS;
            }
        }
        // Staff pact: heal a capped share of the (possibly boosted) damage.
        if (holds(owner, STAFF_PREFIX) && owner.m_21223_() < owner.m_21233_()) {
            // Share is 4% capped at 2: 25 damage heals 1, 60 damage heals 2 not 2.4.
            owner.m_5634_(Math.min(amount * PACT_SHARE, PACT_CAP));
        }
        return amount;
    }
}
