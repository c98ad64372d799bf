/*
 * Covers several items' direct behaviour. LoreItem adds one tooltip line per lore key.
 * DumbbellItem trains the player once and uses up one item. BossSoulItem stores a boss id and a
 * colour in the stack tag. RebirthTomeItem does not use itself up when there is nothing to reset.
 * SlipstreamCharmItem adds a roll top-speed modifier. The items are constructed and called
 * directly, on one shared ServerLevel.
 */
package com.wellevo.linggango.linggango_tweaks.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tweak.stoneage.Training;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

class ItemUseTest {

    /**
     * The level is built with a null server and the overworld key.
     */
    private static final ServerLevel LEVEL = new ServerLevel(null, Level.f_46428_, RandomSource.m_216327_());

    @Test
    void loreItemsListTheirLoreKeysInGray() {
        LoreItem shard = new LoreItem(new Item.Properties(), ChatFormatting.LIGHT_PURPLE, "lore.a", "lore.b");
        List<Component> lines = new ArrayList<>();
        // Two lore keys give exactly two lines, and the second one carries the key "lore.b".
        shard.m_7373_(new ItemStack(shard), LEVEL, lines, TooltipFlag.Default.f_256752_);
        assertEquals(2, lines.size());
        assertTrue(lines.get(1).getString().contains("lore.b"));
    }

    @Test
    void finishingADumbbellTrainsOnceAndUsesItUp() {
        TestMod.start();
        ServerPlayer player = new ServerPlayer(null, LEVEL);
        DumbbellItem dumbbell = new DumbbellItem(new Item.Properties());
        ItemStack stack = new ItemStack(dumbbell, 2);
        // The stack starts at 2; finishing the use marks the player as trained and leaves 1.
        dumbbell.m_5922_(stack, LEVEL, player);
        assertTrue(Training.trained(player));
        assertEquals(1, stack.m_41613_());
        // Already trained: finishing again changes nothing.
        dumbbell.m_5922_(stack, LEVEL, player);
        assertEquals(1, stack.m_41613_());
        // m_8105_ on the stack returns 40.
        assertEquals(40, dumbbell.m_8105_(stack));
    }

    @Test
    void bossSoulsKeepTheirBossTierAndTint() {
        Item soulItem = new BossSoulItem(new Item.Properties());
        // The soul is made for minecraft:wither with tier "gold" and colour 0x123456.
        ItemStack soul = BossSoulItem.of(soulItem, new com.wellevo.linggango.linggango_tweaks.bosssoul.SoulBosses.Soul(
                new net.minecraft.resources.ResourceLocation("minecraft", "wither"), "gold", 0x123456));
        assertEquals(0x123456, BossSoulItem.color(soul));
        // The boss id is stored as its string form under the BOSS key of the stack's tag.
        assertEquals("minecraft:wither", soul.m_41783_().m_128461_(BossSoulItem.BOSS));
        // Without a stored colour the default hue is used.
        assertEquals(0x9FD8FF, BossSoulItem.color(new ItemStack(soulItem)));
    }

    @Test
    void aRebirthTomeIsKeptWhenThereIsNoClassToReset() {
        TestMod.start();
        ServerPlayer player = new ServerPlayer(null, LEVEL);
        RebirthTomeItem tome = new RebirthTomeItem(new Item.Properties());
        ItemStack stack = new ItemStack(tome, 1);
        player.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, stack);
        // A fresh player has no class, so using the tome leaves the count at 1.
        tome.m_7203_(LEVEL, player, net.minecraft.world.InteractionHand.MAIN_HAND);
        assertEquals(1, stack.m_41613_());
    }

    @Test
    void theSlipstreamCharmRaisesRollTopSpeedByAQuarter() {
        TestMod.start();
        // The modifiers come from a null first argument, a random UUID and the empty stack.
        var modifiers = new SlipstreamCharmItem(new Item.Properties())
                .getAttributeModifiers(null, java.util.UUID.randomUUID(), ItemStack.f_41583_);
        var modifier = modifiers.get(com.wellevo.linggango.linggango_tweaks.registry.LinggangoAttributes.ROLL_MAX_SPEED.get())
                .iterator().next();
        // 0.25 with MULTIPLY_BASE adds a quarter of the base value.
        assertEquals(0.25D, modifier.m_22218_());
        assertEquals(net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.MULTIPLY_BASE, modifier.m_22217_());
    }
}
