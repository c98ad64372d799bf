/*
 * Tests how cushions, dyes and the paint brush change furniture block entities, either through the
 * block's use handler or through the brush's use-on call, always with one fixed upward hit at POS.
 * Each test keeps a reference to the stack the player holds, so counts read after a use show what
 * the handler consumed. Placing a new block at POS replaces the one before it, which lets one test
 * paint a sofa and then a lamp at the same spot. The last test checks the display names and
 * tooltips that dyed items build from their colour.
 */
package com.wellevo.linggango.cozyhome.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.cozyhome.TestWorld;
import com.wellevo.linggango.cozyhome.block.ModBlocks;
import com.wellevo.linggango.cozyhome.block.custom.lamps.LampBlockEntity;
import com.wellevo.linggango.cozyhome.block.custom.seatable.couches.CouchBlockEntity;
import com.wellevo.linggango.cozyhome.block.custom.seatable.sofas.SofaBlockEntity;
import com.wellevo.linggango.cozyhome.item.custom.DyedBlockItem;
import com.wellevo.linggango.cozyhome.util.ModDyeUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class CushionAndPaintTest {
    private static final BlockPos POS = new BlockPos(0, 80, 0);
    /**
     * Built once from POS, so every use in this class reaches only a block placed at POS.
     */
    private static final BlockHitResult HIT = new BlockHitResult(Vec3.m_82512_(POS), Direction.UP, POS, false);

    /**
     * Calls the use handler of the block at POS with the main hand; the result shows whether the
     * interaction was taken.
     */
    private static InteractionResult use(TestWorld world, TestWorld.TestPlayer player) {
        BlockState state = world.m_8055_(POS);
        return state.m_60734_().m_6227_(state, world, POS, player, InteractionHand.MAIN_HAND, HIT);
    }

    @Test
    void aCushionGoesIntoAnEmptyCouchOneAtATimeAndShearsTakeItBack() {
        TestWorld world = new TestWorld(false);
        world.place(POS, ModBlocks.OAK_COUCH.m_49966_());
        CouchBlockEntity couch = (CouchBlockEntity) world.m_7702_(POS);
        ItemStack cushions = new ItemStack(ModItems.HAY_CUSHION, 3);
        TestWorld.TestPlayer player = world.player().holding(cushions);

        // The first use takes one of the three cushions: the couch then holds a single hay cushion
        // and the hand keeps 2.
        assertEquals(InteractionResult.SUCCESS, use(world, player));
        assertSame(ModItems.HAY_CUSHION, couch.m_272036_().m_41720_());
        assertEquals(1, couch.m_272036_().m_41613_());
        assertEquals(2, cushions.m_41613_());

        // A full couch takes no second cushion; the player sits down instead.
        use(world, player);
        assertEquals(2, cushions.m_41613_());
        // The hand still has 2, and the world now holds one entity, which is how the test sees the
        // sitting.
        assertEquals(1, world.entities.size());

        TestWorld.TestPlayer shearing = world.player().holding(new ItemStack(Items.f_42574_));
        // Shears empty the couch and hand the cushion to the player, where it shows up in
        // received.
        assertEquals(InteractionResult.SUCCESS, use(world, shearing));
        assertTrue(couch.m_7983_());
        assertSame(ModItems.HAY_CUSHION, shearing.received.get(0).m_41720_());
    }

    @Test
    void chairsTakeCushionsAndCreativePlayersKeepTheirs() {
        TestWorld world = new TestWorld(false);
        world.place(POS, ModBlocks.OAK_CHAIR.m_49966_());
        ItemStack cushion = new ItemStack(ModItems.CUSHION);
        TestWorld.TestPlayer player = world.player().holding(cushion);
        // Creative mode keeps the held count at 1, while the chair's slot 0 still gets a cushion.
        player.creative = true;

        assertEquals(InteractionResult.SUCCESS, use(world, player));
        assertEquals(1, cushion.m_41613_());
        assertSame(ModItems.CUSHION, ((net.minecraft.world.Container) world.m_7702_(POS)).m_8020_(0).m_41720_());
    }

    @Test
    void dyeOnACouchMixesWithItsColour() {
        TestWorld world = new TestWorld(false);
        world.place(POS, ModBlocks.OAK_COUCH.m_49966_());
        CouchBlockEntity couch = (CouchBlockEntity) world.m_7702_(POS);
        // The expected colour is averageArgb of this starting colour and 0xFFB02E26, the value the
        // test pairs with the red dye, and the single dye is used up.
        couch.setColor(0xFF0000FF);
        ItemStack dye = new ItemStack(new DyeItem(DyeColor.RED, new Item.Properties()));

        use(world, world.player().holding(dye));
        assertEquals(ModDyeUtil.averageArgb(0xFF0000FF, 0xFFB02E26), couch.getColor(0));
        assertTrue(dye.m_41619_());
    }

    @Test
    void aColouredPaintBrushPaintsSofasLampsAndCouches() {
        TestWorld world = new TestWorld(false);
        ItemStack brush = new ItemStack(ModItems.PAINT_BRUSH);
        // The brush colour is set without an alpha byte, yet the sofa reads 0xFF3C44AA, so
        // painting stores the colour with full alpha.
        ModDyeUtil.setItemColor(brush, 0x3C44AA);

        world.place(POS, ModBlocks.OAK_SOFA.m_49966_());
        TestWorld.TestPlayer player = world.player().holding(brush);
        assertEquals(InteractionResult.SUCCESS, ModItems.PAINT_BRUSH.m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, HIT)));
        assertEquals(0xFF3C44AA, ((SofaBlockEntity) world.m_7702_(POS)).getColor(0));

        // Painting the same colour again only tells the player.
        ModItems.PAINT_BRUSH.m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, HIT));
        // messages holds only the one same-colour key, so the first painting sent no message.
        assertEquals(List.of("message.lg_cozyhome.same_color"), player.messages);

        // The lamp replaces the sofa at POS and takes the same colour from the brush.
        world.place(POS, ModBlocks.LAMP.m_49966_());
        ModItems.PAINT_BRUSH.m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, HIT));
        assertEquals(0xFF3C44AA, ((LampBlockEntity) world.m_7702_(POS)).getColor(0));
    }

    @Test
    void aBrushWithoutColourOrOnOtherBlocksBrushesAsUsual() {
        TestWorld world = new TestWorld(false);
        world.place(POS, ModBlocks.OAK_COUCH.m_49966_());
        TestWorld.TestPlayer player = world.player().holding(new ItemStack(ModItems.PAINT_BRUSH));
        CouchBlockEntity couch = (CouchBlockEntity) world.m_7702_(POS);
        int before = couch.getColor(0);

        // A brush with no colour returns CONSUME and leaves the couch colour as it was read
        // before.
        assertEquals(InteractionResult.CONSUME, ModItems.PAINT_BRUSH.m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, HIT)));
        assertEquals(before, couch.getColor(0));

        ItemStack coloured = new ItemStack(ModItems.PAINT_BRUSH);
        ModDyeUtil.setItemColor(coloured, 0x112233);
        // On a storage counter even a coloured brush returns CONSUME.
        world.place(POS, ModBlocks.OAK_STORAGE_COUNTER.m_49966_());
        assertEquals(InteractionResult.CONSUME,
                ModItems.PAINT_BRUSH.m_6225_(new UseOnContext(world.player().holding(coloured), InteractionHand.MAIN_HAND, HIT)));
    }

    @Test
    void dyedItemsAreNamedAfterTheirColour() {
        DyedBlockItem tent = new DyedBlockItem(ModBlocks.TENT, new Item.Properties());
        ItemStack red = new ItemStack(tent);
        ModDyeUtil.setItemColor(red, 0xFFB02E26);
        // Names are checked by prefix because more text follows the key: 0xFFB02E26 gives the red
        // key, while 0xFF123456 gets the custom-colour key.
        assertTrue(tent.m_7626_(red).getString().startsWith("lg_cozyhome.color.red "));
        ItemStack mixed = new ItemStack(tent);
        ModDyeUtil.setItemColor(mixed, 0xFF123456);
        assertTrue(tent.m_7626_(mixed).getString().startsWith("lg_cozyhome.custom_colored "));
        // Undyed: white.
        assertTrue(ModItems.CUSHION.m_7626_(new ItemStack(ModItems.CUSHION)).getString().startsWith("lg_cozyhome.color.white "));

        List<Component> tooltip = new ArrayList<>();
        // The tooltip is built with a null level and flag; its first line is the dyeable key and
        // its last the couches entry, led by a space.
        ModItems.CUSHION.m_7373_(new ItemStack(ModItems.CUSHION), null, tooltip, null);
        assertEquals("tooltip.lg_cozyhome.dyeable", tooltip.get(0).getString());
        assertEquals(" blocks.lg_cozyhome.couches", tooltip.get(tooltip.size() - 1).getString());
    }
}
