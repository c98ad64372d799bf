/*
 * Every 20 ticks for each entity, on the server, this copies selected attribute modifiers from a
 * player onto the entities that player owns, and removes them again when the player lacks either
 * of two curios. onLivingTick finds the owner through ownerOf. Then, for each id and attribute
 * pair in SHARED, it reads the owner's modifier with that id and adds, replaces or removes a
 * same-id additive modifier on the summon. ownerOf, which SummonFriendlyFire also uses, tries
 * three ownership schemes in order. The last scheme is found by reflection and cached in static
 * fields by resolveMinion.
 */
package com.wellevo.linggango.linggango_tweaks.event;

import com.aizistral.enigmaticlegacy.handlers.SuperpositionHandler;

import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;

import java.lang.reflect.Method;
import java.util.UUID;

import net.llenzzz.covenant_of_the_seven.item.ModItems;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Melodious Harmony's attribute transfer. While the owner has both the Virtue Ring and Melodious Harmony
 * curios equipped, each of their summons mirrors the owner's modifiers with the listed UUIDs as additive
 * modifiers on the same attributes; otherwise the mirrored modifiers are removed.
 *
 * <p>Ownership resolves through Iron's {@code getSummoner}, vanilla {@link OwnableEntity}, or Summonity's
 * {@code SummonedMinion}, which is reached reflectively. Players are never treated as summons.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class SummonBuffShare {

    private SummonBuffShare() {
    }

    /**
     * Pairs a modifier id with the attribute it is read from on the owner and written to on the
     * summon; the same id is used on both sides.
     */
    private record Shared(UUID id, Attribute attribute) {
    }

    /**
     * Two entries share one attribute but have different ids, so each id is mirrored as its own
     * modifier on that attribute.
     */
    private static final Shared[] SHARED = {
            new Shared(UUID.fromString("2244fce9-df13-4fbe-bbaf-c414a61d47d5"), Attributes.f_22284_),
            new Shared(UUID.fromString("8eea6349-77d6-4d00-a4f8-afa681fa06bb"), Attributes.f_22285_),
            new Shared(UUID.fromString("7a171dd3-3e62-4bd1-ade3-d866c1f9944a"), Attributes.f_22276_),
            new Shared(UUID.fromString("b0f1ea9a-15d6-42d8-94f5-fbfb38a1f637"), Attributes.f_22278_),
            new Shared(UUID.fromString("a402551a-646b-444f-bf51-8c499171e60b"), Attributes.f_22281_),
            new Shared(UUID.fromString("63d6ec85-a176-4c27-9ba7-9d2bbc0d5cfb"), Attributes.f_22281_),
    };

    // Ticks between evaluations of each entity; offset by entity id to spread the work.
    private static final int INTERVAL = 20;

    @SubscribeEvent
    public static void onLivingTick(final LivingEvent.@NonNull LivingTickEvent event) {
        final LivingEntity summon = event.getEntity();
        // Work is spread by entity id. An entity with id 7 is evaluated when its tick counter plus
        // 7 is a multiple of 20, such as at ticks 13, 33 and 53. Client-side and dead entities are
        // skipped.
        if ((summon.f_19797_ + summon.m_19879_()) % INTERVAL != 0 || summon.m_9236_().f_46443_ || !summon.m_6084_()) {
            return;
        }
        final Player owner = ownerOf(summon);
        if (owner == null) {
            return;
        }
        // Sharing is active only while both curios are equipped.
        final boolean held = SuperpositionHandler.hasCurio(owner, ModItems.VIRTUE_RING.get())
                && SuperpositionHandler.hasCurio(owner, ModItems.MELODIOUS_HARMONY.get());
        for (final Shared shared : SHARED) {
            final AttributeInstance target = summon.m_21051_(shared.attribute());
            if (target == null) {
                continue;
            }
            // Stays null when a curio is missing or the owner has no modifier with this id, which
            // sends the step to the removal branch.
            AttributeModifier source = null;
            if (held) {
                final AttributeInstance ownerAttribute = owner.m_21051_(shared.attribute());
                source = ownerAttribute == null ? null : ownerAttribute.m_22111_(shared.id());
            }
            final AttributeModifier current = target.m_22111_(shared.id());
            if (source == null) {
                if (current != null) {
                    target.m_22120_(shared.id());
                }
            } else {
                if (current != null) {
                    // A copy whose amount and operation already match is left alone. Any other
                    // modifier with this id falls through and is replaced.
                    if (current.m_22218_() == source.m_22218_()
                            && current.m_22217_() == AttributeModifier.Operation.ADDITION) {
                        continue; // already mirrored.
                    }
                    // The old modifier is removed first because adding a modifier whose id is
                    // already on the attribute is rejected.
                    target.m_22120_(shared.id());
                }
                // The copy always uses ADDITION with the owner's amount, whatever the owner's
                // operation. An owner modifier of 0.5 gives the summon a flat +0.5.
                target.m_22118_(new AttributeModifier(shared.id(), "melodious_harmony", source.m_22218_(),
                        AttributeModifier.Operation.ADDITION));
            }
        }
    }

    /** The player this entity serves, or null for players and non-summons. */
    static @Nullable Player ownerOf(@NonNull LivingEntity summon) {
        // Players are excluded first, so a player never counts as a summon even if a later check
        // would match.
        if (summon instanceof Player) {
            return null;
        }
        if (summon instanceof IMagicSummon magic && magic.getSummoner() instanceof Player p) {
            return p;
        }
        if (summon instanceof OwnableEntity ownable && ownable.m_269323_() instanceof Player p) {
            return p;
        }
        // The reflective lookup runs on the first call that reaches here, and its result, found or
        // not, is reused afterwards.
        resolveMinion();
        if (minionType != null && minionOwner != null && minionType.isInstance(summon)) {
            try {
                // A non-player result, including null, counts as no owner, and an invocation
                // failure is handled the same way.
                final Object owner = minionOwner.invoke(summon);
                return owner instanceof Player p ? p : null;
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return null;
    }

    private static boolean minionResolved;
    private static @Nullable Class<?> minionType;
    private static @Nullable Method minionOwner;

    private static void resolveMinion() {
        if (minionResolved) {
            return;
        }
        // The flag is set before the lookup, so a missing class is searched for only once rather
        // than on every call.
        minionResolved = true;
        try {
            minionType = Class.forName("com.fevzi.summonity.entity.SummonedMinion");
            minionOwner = minionType.getMethod("getOwner");
        } catch (ReflectiveOperationException e) {
            // Both fields are cleared, so a class found without its method is never used
            // half-resolved.
            minionType = null;
            minionOwner = null;
        }
    }
}
