/*
 * Tests the hooks behind the Echelon tier features: the ground aura of tiered items, the seer
 * fortune bonus, tier rolls on treasure-bag loot, and tooltip stat icons. Before each test, setUp
 * syncs four blade tiers from one JSON definition into TierRegistry.INSTANCE. tiered then applies
 * one of them to a fresh sword stack, and the other tests start from such stacks. auraParticles
 * counts particles through a ServerLevel subclass whose particle-sending method adds up the
 * requested counts instead of sending anything.
 */
package com.wellevo.linggango.linggango_tweaks.echelon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.echelon.apex.ApexGear;
import com.wellevo.linggango.linggango_tweaks.echelon.compat.ArmageddonBags;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierRegistry;
import com.wellevo.linggango.linggango_tweaks.machinery.TestWorld;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The hooks the Echelon mixins and tooltip listener call. */
class EchelonHooksTest {
    private static final ResourceLocation COMMON = Echelon.id("common_blade");
    private static final ResourceLocation UNCOMMON = Echelon.id("uncommon_blade");
    private static final ResourceLocation RARE = Echelon.id("rare_blade");
    private static final ResourceLocation MYTHIC = Echelon.id("mythic_blade");
    private static final Item SWORD = new Item(new Item.Properties());

    @BeforeEach
    void setUp() {
        TestMod.start();
        // Every tier shares this JSON: weight 5 and +1.0 attack damage by ADDITION, for the main
        // hand only. The tiers differ only by id.
        String blade = "{\"weight\":5,\"attributes\":[{\"type\":\"minecraft:generic.attack_damage\","
                + "\"modifier\":{\"name\":\"dmg\",\"amount\":1.0,\"operation\":\"ADDITION\"},"
                + "\"required_equipment_slots\":[\"MAINHAND\"]}]}";
        TierRegistry.INSTANCE.applySynced(Map.of(COMMON, blade, UNCOMMON, blade, RARE, blade, MYTHIC, blade));
    }

    private static ItemStack tiered(ResourceLocation tier) {
        ItemStack stack = new ItemStack(SWORD);
        // Fails the test at once if applyTier returns false, so a stack that comes back from
        // tiered always carries the tier.
        assertTrue(TierRegistry.INSTANCE.applyTier(stack, tier, false));
        return stack;
    }

    /** Counts the particles the aura sends for one tick of an item lying at that age. */
    private static int auraParticles(ItemStack stack, int age) {
        // A one-element array, so the anonymous ServerLevel below can add to a count that the
        // method then returns.
        int[] sent = {0};
        // Null server with a random source seeded with 7, so any random choices repeat from run to
        // run.
        ServerLevel level = new ServerLevel(null, Level.f_46428_, RandomSource.m_216335_(7L)) {
            @Override
            public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                    double dx, double dy, double dz, double speed) {
                // Adds the requested count, not 1 per call, so a single call that asks for several
                // particles counts them all.
                sent[0] += count;
                return count;
            }
        };
        ItemEntity item = new ItemEntity(level, 0, 64, 0, stack);
        // The age goes straight into f_19797_ before one RarityAura.tick, which checks the
        // even/odd rule on that value.
        item.f_19797_ = age;
        RarityAura.tick(level, item, stack);
        return sent[0];
    }

    @Test
    void aMythicItemOnTheGroundShowsItsAuraOnEvenTicksOnly() {
        // Band 5 at tick 0: a three-point swirl, a spark and a plume.
        assertEquals(5, auraParticles(tiered(MYTHIC), 0));
        assertEquals(0, auraParticles(tiered(MYTHIC), 1));
        // Below the configured minimum band (4) and untiered items stay quiet.
        assertEquals(0, auraParticles(tiered(RARE), 0));
        // A sword with no tier at all sends nothing.
        assertEquals(0, auraParticles(new ItemStack(SWORD), 0));
    }

    @Test
    void seersInsightAddsFortuneWhileItLasts() {
        ServerPlayer player = new ServerPlayer(null, new TestWorld(false));
        assertEquals(0, ApexGear.seerFortune(player));
        // Stores 60 under the seer bank key before activation. Without that value the first
        // assertion shows a fortune of 0.
        player.getPersistentData().m_128405_("tierify_apex_gear_seer_bank", 60);
        ApexGear.activateSeer(player);
        assertEquals(3, ApexGear.seerFortune(player));
    }

    @Test
    void aTreasureBagRollsATierOntoWhatItGivesItsOpener() {
        Item bag = new Item(new Item.Properties());
        // Registered under the armageddon_mod namespace and eldorath_treasure_bag path, the id
        // ArmageddonBags checks the opener's bag against.
        ForgeRegistries.ITEMS.register(new ResourceLocation("armageddon_mod", "eldorath_treasure_bag"), bag);
        ServerPlayer opener = new ServerPlayer(null, new TestWorld(false));
        opener.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(bag));
        ItemStack loot = new ItemStack(SWORD);
        // Outside a bag opening nothing is rolled.
        assertSame(loot, ArmageddonBags.reforgeForCurrentUser(loot));
        assertTrue(TierNbt.rawTierId(loot).isEmpty());
        // The opener is set only around the call and cleared in finally, so a failing call leaves
        // no opener behind for later calls.
        ArmageddonBags.BAG_USER.set(opener);
        try {
            ArmageddonBags.reforgeForCurrentUser(loot);
        } finally {
            ArmageddonBags.BAG_USER.remove();
        }
        // The eldorath bag's table rolls common or uncommon.
        assertTrue(List.of(COMMON.toString(), UNCOMMON.toString()).contains(TierNbt.rawTierId(loot)));
    }

    @Test
    void withoutObscureApiATieredTooltipGetsNoStatIcons() {
        // A mutable copy, because tooltip listeners edit the list in place.
        List<Component> lines = new ArrayList<>(List.of(Component.m_237113_("Blade"), Component.m_237113_("+1 Attack Damage")));
        TestMod.post(new ItemTooltipEvent(tiered(RARE), null, lines));
        assertFalse(lines.isEmpty());
        assertTrue(lines.stream().noneMatch(l -> l.getString().contains("\u00A7r ")));
    }
}
