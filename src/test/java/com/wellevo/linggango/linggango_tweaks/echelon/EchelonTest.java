/*
 * Tests the tier system end to end: tier NBT, stars and apex, salvage, salvage upgrades, reforge
 * pity, weighted tier rolls and armor set bonuses. Before each test the mod is started again and
 * two tier definitions are loaded. Tests build tiered stacks through the shared helper, so a tier
 * that fails to apply stops the test at once. Salvage and upgrade actions go through the network
 * channel for the one player built in setUp, and that player is detached from the channel after
 * each test.
 */
package com.wellevo.linggango.linggango_tweaks.echelon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.echelon.menu.ReforgeMenu;
import com.wellevo.linggango.linggango_tweaks.echelon.menu.SalvageMenu;
import com.wellevo.linggango.linggango_tweaks.echelon.menu.SalvageUpgradeMenu;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.RarityBand;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.SetBonus;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierRegistry;
import com.wellevo.linggango.linggango_tweaks.machinery.TestWorld;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EchelonTest {
    /**
     * The rare tier gives +2 attack damage as an addition modifier in the main hand, has weight 5,
     * and carries an extra durable value of 0.25.
     */
    private static final ResourceLocation RARE = Echelon.id("rare_blade");
    /**
     * The mythic tier has weight 0, so an ordinary pick never chooses it; the tier-roll test
     * depends on that.
     */
    private static final ResourceLocation MYTHIC = Echelon.id("mythic_armor_3");
    /**
     * A plain item shared by all tests; tiers are always applied to fresh stacks of it.
     */
    private static final Item SWORD = new Item(new Item.Properties());

    private ServerPlayer player;

    @BeforeEach
    void setUp() {
        TestMod.start();
        // Tier definitions arrive as raw JSON strings keyed by id, and every test after this
        // relies on these two ids resolving.
        TierRegistry.INSTANCE.applySynced(Map.of(
                RARE, "{\"weight\":5,\"attributes\":[{\"type\":\"minecraft:generic.attack_damage\","
                        + "\"modifier\":{\"name\":\"dmg\",\"amount\":2.0,\"operation\":\"ADDITION\"},"
                        + "\"required_equipment_slots\":[\"MAINHAND\"]}],\"nbt_values\":{\"durable\":0.25}}",
                MYTHIC, "{\"weight\":0}"));
        // A new player for each test, so salvage level, pity counts and worn armor never carry
        // over from one test to the next.
        player = new ServerPlayer(null, new TestWorld(false));
        // Channel sends in these tests are handled for this player, which is how the salvage
        // actions reach the menu opened on it.
        SimpleChannel.setClientPlayer(player);
    }

    @AfterEach
    void tearDown() {
        // Cleared so that no later test acts on the player from this one.
        SimpleChannel.setClientPlayer(null);
    }

    /**
     * Fails the calling test at setup if the tier does not apply, rather than at a later assertion
     * on a plain stack.
     */
    private static ItemStack tiered(ResourceLocation tier, boolean perfect) {
        ItemStack stack = new ItemStack(SWORD);
        assertTrue(TierRegistry.INSTANCE.applyTier(stack, tier, perfect));
        return stack;
    }

    @Test
    void startRegistersEchelonsConfigsMenusAndChannel() {
        // Starting again is allowed, and it returns the loader result whose error list is checked.
        StandInLoader.Result r = TestMod.start();
        // (Mixin-listing errors depend on which classes a partial test build compiled.)
        assertTrue(r.errors.stream().noneMatch(e -> e.contains(".echelon.") && !e.contains("not a @Mixin class")),
                () -> String.join("\n", r.errors));
        assertNotNull(TestMod.config("echelon/echelon-common.toml"));
        assertTrue(EchelonRegistry.SALVAGE_MENU.isPresent());
        assertTrue(EchelonRegistry.SALVAGE_UPGRADE_MENU.isPresent());
        assertNotNull(EchelonRegistry.PAINITE.get());
        // Tier number 3 maps to the single quality "rare", which the salvage outcome comment
        // relies on.
        assertEquals(List.of("rare"), EchelonConfig.getTierQualities(3));
        assertNotNull(TestMod.commands().getRoot().getChild(Echelon.ID), "the /tiered admin commands");
    }

    @Test
    void tierNbtIsWrittenAndRead() {
        // A perfect rare stack, expected below to sit in rarity band 2.
        ItemStack stack = tiered(RARE, true);
        assertEquals(RARE.toString(), TierNbt.rawTierId(stack));
        // The same id can also be read from the tag under TAG_ROOT, as a ResourceLocation rather
        // than a string.
        assertEquals(RARE, TierNbt.tierId(stack.m_41737_(Echelon.TAG_ROOT)));
        assertNotNull(TierNbt.tierUuid(stack));
        assertTrue(TierNbt.isPerfect(stack));
        assertEquals(2, RarityBand.of(stack));
        // The tier's extra NBT lands on the item's root tag, where the durable mixin reads it.
        assertNotNull(TierNbt.durableHolder(stack.m_41783_()));

        // Three stars raise the bonus multiplier from the base 1.0 to 1.3.
        TierNbt.setStars(stack, 3);
        assertEquals(1.3, TierNbt.bonusMultiplier(stack), 1e-9);
        // Clearing empties the tier id and removes the durable holder but leaves the star count
        // untouched.
        TierRegistry.INSTANCE.clearTier(stack, true);
        assertEquals("", TierNbt.rawTierId(stack));
        assertNull(TierNbt.durableHolder(stack.m_41783_()));
        assertEquals(3, TierNbt.getStars(stack), "stars survive a cleanse");
        // Runs the other clearTier flag on a non-perfect stack; it only has to finish without
        // error.
        TierRegistry.INSTANCE.clearTier(tiered(RARE, false), false);
    }

    @Test
    void starsAndApexFollowTheirRules() {
        // A non-perfect mythic can take stars, but it cannot take apex while its stars are below
        // the cap.
        ItemStack mythic = tiered(MYTHIC, false);
        assertTrue(TierNbt.canApplyStar(mythic));
        assertFalse(TierNbt.canApplyApex(mythic));
        // Nine is over the cap, so getStars gives MAX_STARS rather than 9; at the cap stars are
        // refused and apex becomes possible.
        TierNbt.setStars(mythic, 9);
        assertEquals(TierNbt.MAX_STARS, TierNbt.getStars(mythic));
        assertFalse(TierNbt.canApplyStar(mythic));
        assertTrue(TierNbt.canApplyApex(mythic));
        // Apex moves the stack to band 6 and adds a further 0.5 to the multiplier, after which
        // apex can no longer be applied.
        TierNbt.setApex(mythic, true);
        assertEquals(6, RarityBand.of(mythic));
        assertEquals(1.0 + 0.5 + 0.5, TierNbt.bonusMultiplier(mythic), 1e-9);
        assertFalse(TierNbt.canApplyApex(mythic));
        // An untiered stack is in band -1 and cannot take stars.
        assertEquals(-1, RarityBand.of(new ItemStack(SWORD)));
        assertFalse(TierNbt.canApplyStar(new ItemStack(SWORD)));
    }

    @Test
    void salvagingThroughTheChannelTurnsATieredItemIntoAMaterial() {
        // The menu is built with no world position and set as the player's open menu, so the
        // SALVAGE action sent over the channel acts on it.
        SalvageMenu menu = new SalvageMenu(1, player.m_150109_(), ContainerLevelAccess.f_39287_);
        player.f_36096_ = menu;
        // At the top level there is no fail chance, which is why the output check accepts only
        // real materials.
        SalvageMenu.setSalvageLevel(player, SalvageMenu.MAX_LEVEL);
        menu.m_38853_(0).m_5852_(tiered(RARE, false));
        assertTrue(menu.isSalvageReady());

        // The salvage runs through the channel handler rather than a direct doSalvage call, so the
        // network path is tested as well.
        EchelonNetwork.CHANNEL.sendToServer(new EchelonNetwork.Action(EchelonNetwork.ActionType.SALVAGE));

        // The salvage must empty slot 0 and put the material into slot 1.
        assertTrue(menu.m_38853_(0).m_7993_().m_41619_());
        Item out = menu.m_38853_(1).m_7993_().m_41720_();
        // At the top level there is no fail chance: rare (3) gives tier 2, 3 or 4.
        assertTrue(out == EchelonRegistry.PYRITE_CHUNK.get() || out == EchelonRegistry.GALENA_CHUNK.get()
                || out == EchelonRegistry.CHAROITE.get(), String.valueOf(out));
    }

    @Test
    void salvageIsLockedAtLevelZeroAndUpgradesCostTheNextMaterial() {
        // A fresh player starts at salvage level 0, where salvaging is locked.
        SalvageMenu salvage = new SalvageMenu(1, player.m_150109_(), ContainerLevelAccess.f_39287_);
        player.f_36096_ = salvage;
        salvage.m_38853_(0).m_5852_(tiered(RARE, false));
        assertFalse(salvage.isSalvageReady());
        // Called directly on a locked menu, doSalvage leaves the input in place.
        salvage.doSalvage(player);
        assertFalse(salvage.m_38853_(0).m_7993_().m_41619_(), "a locked salvage keeps the item");

        SalvageUpgradeMenu upgrade = new SalvageUpgradeMenu(2, player.m_150109_(), ContainerLevelAccess.f_39287_);
        player.f_36096_ = upgrade;
        // Limestone pays for the first upgrade, and three fall short.
        upgrade.m_38853_(0).m_5852_(new ItemStack(EchelonRegistry.LIMESTONE_CHUNK.get(), 3));
        upgrade.doUpgrade(player);
        assertEquals(0, SalvageMenu.getSalvageLevel(player), "three limestone are not enough");
        // With five in the slot the upgrade succeeds and one is left, so it took four.
        upgrade.m_38853_(0).m_5852_(new ItemStack(EchelonRegistry.LIMESTONE_CHUNK.get(), 5));
        EchelonNetwork.CHANNEL.sendToServer(new EchelonNetwork.Action(EchelonNetwork.ActionType.SALVAGE_UPGRADE));
        assertEquals(1, SalvageMenu.getSalvageLevel(player));
        assertEquals(1, upgrade.m_38853_(0).m_7993_().m_41613_());
        // The next upgrade, from level 1, costs pyrite instead.
        assertEquals(EchelonRegistry.PYRITE_CHUNK.get(), SalvageUpgradeMenu.costItem(1));
    }

    @Test
    void salvageOddsAndOutcomes() {
        // At level 0 all probability goes to no output.
        SalvageMenu.SalvageOdds locked = SalvageMenu.oddsForLevel(0);
        assertEquals(1.0, locked.none());
        // At every unlocked level the four outcome chances must sum to 1.
        for (int level = 1; level <= SalvageMenu.MAX_LEVEL; level++) {
            SalvageMenu.SalvageOdds o = SalvageMenu.oddsForLevel(level);
            assertEquals(1.0, o.none() + o.lower() + o.same() + o.higher(), 1e-9);
        }
        // With equal quarters the roll is read against cumulative bounds in the order none, lower,
        // same, higher: 0.1 is under 0.25 and gives tier 0, 0.3 gives one below (2), 0.6 the same
        // (3) and 0.9 one above (4).
        SalvageMenu.SalvageOdds odds = new SalvageMenu.SalvageOdds(0.25, 0.25, 0.25, 0.25);
        assertEquals(0, SalvageMenu.outcomeTier(3, odds, 0.1));
        assertEquals(2, SalvageMenu.outcomeTier(3, odds, 0.3));
        assertEquals(3, SalvageMenu.outcomeTier(3, odds, 0.6));
        assertEquals(4, SalvageMenu.outcomeTier(3, odds, 0.9));
        // Clamping: a lower roll at tier 1 stays at 1, and a higher roll at tier 6 stays at 6.
        assertEquals(1, SalvageMenu.outcomeTier(1, odds, 0.3), "never below tier 1");
        assertEquals(6, SalvageMenu.outcomeTier(6, odds, 0.9), "never above mythic");
    }

    @Test
    void reforgeOddsUsePityAndThePerfectMythicRule() {
        // Tier 0 has no chance of a perfect reforge.
        assertEquals(0.0, ReforgeMenu.perfectChance(player, 0));
        double base = ReforgeMenu.perfectChance(player, 3);
        // Pity is a per-tier counter kept under "EchelonReforgePity" in the player data; setting
        // it to 10 lifts the tier 3 chance above its base.
        PlayerData.child(player, "EchelonReforgePity").m_128405_("tier_3", 10);
        assertTrue(ReforgeMenu.perfectChance(player, 3) > base);
        // At the configured guarantee count the chance is exactly 1.0.
        PlayerData.child(player, "EchelonReforgePity").m_128405_("tier_3", EchelonConfig.perfectPityGuarantee());
        assertEquals(1.0, ReforgeMenu.perfectChance(player, 3));
        ReforgeMenu.clearAllPity(player);
        assertEquals(0, ReforgeMenu.pity(player, 3));

        // Only a perfect mythic stack reforged at tier 6 keeps perfect; a lower tier, a
        // non-perfect stack or a perfect rare stack all lose it.
        assertTrue(ReforgeMenu.keepsPerfect(tiered(MYTHIC, true), 6));
        assertFalse(ReforgeMenu.keepsPerfect(tiered(MYTHIC, true), 5));
        assertFalse(ReforgeMenu.keepsPerfect(tiered(MYTHIC, false), 6));
        assertFalse(ReforgeMenu.keepsPerfect(tiered(RARE, true), 6));
    }

    @Test
    void tierRollsFollowWeightsAndQualities() {
        // Rolls 0-4 give tier 1, 5-7 tier 2, 8-9 tier 6.
        int[] weights = { 5, 3, 0, 0, 0, 2 };
        RandomSource fixed = RandomSource.m_216327_();
        // Fifty rolls over a total weight of 10 must land only on tiers whose weight is not zero.
        for (int i = 0; i < 50; i++) {
            int tier = TierRegistry.rollTier(weights, 10, fixed);
            assertTrue(tier == 1 || tier == 2 || tier == 6);
        }
        ItemStack stack = new ItemStack(SWORD);
        // The mythic tier has weight 0: only reforging (weight + 1) can reach it.
        assertNull(TierRegistry.INSTANCE.pick(stack, List.of("mythic"), fixed));
        assertEquals(MYTHIC, TierRegistry.INSTANCE.pickForReforge(stack, List.of("mythic"), fixed, player));
        // The quality is given as "Rare" and still finds the rare tier.
        assertEquals(List.of(RARE), TierRegistry.INSTANCE.findTierIds(stack, "Rare"));
        // Only index 2, tier 3, has weight, so the roll must apply the rare tier.
        assertTrue(TierRegistry.INSTANCE.applyTierWithWeights(stack, new int[] { 0, 0, 1, 0, 0, 0 }, fixed));
        assertEquals(RARE.toString(), TierNbt.rawTierId(stack));
        // A weight array shorter than six entries is refused and returns false.
        assertFalse(TierRegistry.INSTANCE.applyTierWithWeights(new ItemStack(SWORD), new int[] { 1, 2 }, fixed));
    }

    @Test
    void aWholeArmorSetOfOneTierMakesASetBonus() {
        // Every armor slot gets a perfect rare piece, so the set matches with and without the
        // perfect requirement and earns the perfect bonus.
        for (EquipmentSlot slot : SetBonus.ARMOR_SLOTS) {
            player.setItemSlot(slot, tiered(RARE, true));
        }
        assertTrue(SetBonus.wholeSetMatches(player, RARE.toString(), false));
        assertTrue(SetBonus.wholeSetMatches(player, RARE.toString(), true));
        assertEquals(EchelonConfig.armorSetPerfectBonusPercent(), SetBonus.bonusFor(player), 1e-9);
        // One non-perfect piece drops the bonus to the plain set multiplier.
        player.setItemSlot(EquipmentSlot.HEAD, tiered(RARE, false));
        assertFalse(SetBonus.wholeSetMatches(player, RARE.toString(), true));
        assertEquals(EchelonConfig.armorSetBonusMultiplier(), SetBonus.bonusFor(player), 1e-9);
        // An empty slot breaks the set, and the bonus falls to 0.
        player.setItemSlot(EquipmentSlot.FEET, ItemStack.f_41583_);
        assertFalse(SetBonus.wholeSetMatches(player, RARE.toString(), false));
        assertEquals(0.0, SetBonus.bonusFor(player));
    }

    @Test
    void aSetBonusKeepsTheOperationOfEachModifier() {
        ResourceLocation mixed = Echelon.id("mixed_armor");
        // Both modifiers list all four armor slots as required.
        String slots = ",\"required_equipment_slots\":[\"HEAD\",\"CHEST\",\"LEGS\",\"FEET\"]}";
        TierRegistry.INSTANCE.applySynced(Map.of(mixed, "{\"weight\":1,\"attributes\":["
                + "{\"type\":\"tiered:generic.dig_speed\",\"modifier\":{\"amount\":2.0,\"operation\":\"ADDITION\"}" + slots + ","
                + "{\"type\":\"tiered:generic.dig_speed\",\"modifier\":{\"amount\":0.5,\"operation\":\"MULTIPLY_BASE\"}" + slots + "]}"));
        for (EquipmentSlot slot : SetBonus.ARMOR_SLOTS) {
            player.setItemSlot(slot, tiered(mixed, false));
        }
        // refresh rebuilds the set modifiers from the worn armor; the dig-speed attribute must
        // then hold modifiers with both operations.
        SetBonus.refresh(player);
        Set<AttributeModifier.Operation> ops = player.m_21051_(EchelonRegistry.DIG_SPEED.get()).m_22122_().stream()
                .map(AttributeModifier::m_22217_).collect(Collectors.toSet());
        assertEquals(Set.of(AttributeModifier.Operation.ADDITION, AttributeModifier.Operation.MULTIPLY_BASE), ops);
    }
}
