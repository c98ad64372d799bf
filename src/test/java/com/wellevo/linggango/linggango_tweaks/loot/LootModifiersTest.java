/*
 * Checks three global loot modifiers by calling doApply directly on hand-built loot lists and
 * contexts. TrimRawModifier scales stack counts by factors for minerals, mob drops and food, plus
 * a per-namespace factor, and skips block-break loot. ReplaceItemsModifier swaps mapped items and
 * keeps the count. LeafStickModifier adds nothing when no block was broken. Contexts are seeded
 * with 1 so results repeat.
 */
package com.wellevo.linggango.linggango_tweaks.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.emerald.EmeraldItems;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

class LootModifiersTest {

    /**
     * BREAD has food properties so that the food factor applies to it.
     */
    private static final Item BREAD = new Item(new Item.Properties()
            .m_41489_(new FoodProperties.Builder().m_38760_(5).m_38758_(0.6f).m_38767_()));

    /**
     * A chest context carries only the origin position and the table id, with no block state.
     */
    private static LootContext chest(String table) {
        Map<LootContextParam<?>, Object> params = Map.of(LootContextParams.f_81460_, Vec3.f_82478_);
        return new LootContext(RandomSource.m_216335_(1L), new ResourceLocation(table), params);
    }

    private static ObjectArrayList<ItemStack> loot(ItemStack... stacks) {
        return new ObjectArrayList<>(stacks);
    }

    @Test
    void trimRawDecodedFromJsonHalvesFoodInChests() {
        // With a food factor of 0.5, 4 bread become one stack of 2.
        TrimRawModifier trim = TrimRawModifier.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(
                "{\"conditions\":[],\"minerals\":0.25,\"mob_drops\":0.5,\"food\":0.5}"))
                .getOrThrow(false, message -> { });
        ObjectArrayList<ItemStack> out = trim.doApply(loot(new ItemStack(BREAD, 4)), chest("minecraft:chests/village"));
        assertEquals(1, out.size());
        assertEquals(2, out.get(0).m_41613_());
    }

    @Test
    void trimRawLeavesBlockDropsAloneAndDropsStacksThatReachZero() {
        // Arguments, after the null conditions, are the minerals, mob-drop and food factors and a
        // namespace map.
        TrimRawModifier trim = new TrimRawModifier(null, 0.5, 0.5, 0.5, Map.of("somemod", 0.0));
        // Adding a block state makes this a block-break context, so the 4 bread are left at 4.
        Map<LootContextParam<?>, Object> blockBreak = Map.of(LootContextParams.f_81460_, Vec3.f_82478_,
                LootContextParams.f_81461_, Blocks.f_50016_.m_49966_());
        ObjectArrayList<ItemStack> kept = trim.doApply(loot(new ItemStack(BREAD, 4)),
                new LootContext(RandomSource.m_216335_(1L), new ResourceLocation("minecraft:blocks/hay"), blockBreak));
        assertEquals(4, kept.get(0).m_41613_());
        // Items with no factor stay, while a factor rounding to zero removes the stack.
        TrimRawModifier noFood = new TrimRawModifier(null, 0.5, 0.5, 0.0, Map.of("somemod", 0.0));
        ItemStack stick = new ItemStack(new Item(new Item.Properties()), 3);
        ObjectArrayList<ItemStack> trimmed = noFood.doApply(loot(new ItemStack(BREAD, 4), stick), chest("minecraft:chests/x"));
        assertEquals(1, trimmed.size());
        assertSame(stick, trimmed.get(0));
        // A namespace multiplier applies on top of every item's factor.
        assertEquals(0, noFood.doApply(loot(new ItemStack(BREAD, 4), stick), chest("somemod:chests/x")).size());
    }

    @Test
    void replaceItemsSwapsMappedStacksKeepingTheirCount() {
        TestMod.start();
        // TestMod.start registers the emerald items so the JSON ids resolve.
        ReplaceItemsModifier replace = ReplaceItemsModifier.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(
                "{\"conditions\":[],\"replace\":{\"linggango_tweaks:emerald_sword\":\"linggango_tweaks:emerald_axe\"}}"))
                .getOrThrow(false, message -> { });
        ItemStack other = new ItemStack(BREAD, 2);
        ObjectArrayList<ItemStack> out = replace.doApply(
                loot(new ItemStack(EmeraldItems.SWORD.get(), 3), other), chest("minecraft:chests/x"));
        assertSame(EmeraldItems.AXE.get(), out.get(0).m_41720_());
        assertEquals(3, out.get(0).m_41613_());
        assertSame(other, out.get(1));
    }

    @Test
    void leafSticksNeedABrokenBlock() {
        // The chance is 1.0, yet a chest context has no broken block, so the list stays at its
        // single bread stack.
        LeafStickModifier sticks = new LeafStickModifier(null, 1.0f);
        ObjectArrayList<ItemStack> out = sticks.doApply(loot(new ItemStack(BREAD, 1)), chest("minecraft:chests/x"));
        assertEquals(1, out.size());
    }
}
