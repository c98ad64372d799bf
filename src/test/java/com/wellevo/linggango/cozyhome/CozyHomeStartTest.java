/*
 * Checks what starting the mod through TestMod leaves in place. Every ModBlocks entry must be
 * registered in the lg_cozyhome namespace with a matching block item, and the extra items, seat
 * entity, block entity, menu and tab must be registered too. It also checks the fire values set by
 * common setup and the client renderers and model layers collected by mod events. The first three
 * tests call TestMod.start() and then read registries or post events, so they rely on start()
 * having filled the registries by the time it returns. The last test builds its items directly and
 * needs no start.
 */
package com.wellevo.linggango.cozyhome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.cozyhome.block.ModBlocks;
import com.wellevo.linggango.cozyhome.block.util.ModBlockEntityTypes;
import com.wellevo.linggango.cozyhome.block.util.ModMenuTypes;
import com.wellevo.linggango.cozyhome.client.ModEntityModelLayers;
import com.wellevo.linggango.cozyhome.entity.ModEntities;
import com.wellevo.linggango.cozyhome.item.ModItems;
import com.wellevo.linggango.cozyhome.item.custom.DyedBlockItem;
import com.wellevo.linggango.cozyhome.item.custom.RenderedBlockItem;
import com.wellevo.linggango.cozyhome.item.custom.RenderedDyedBlockItem;
import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.IForgeRegistry;

class CozyHomeStartTest {

    /**
     * Every lookup in this class goes through this helper, so each name checked resolves in the
     * lg_cozyhome namespace rather than the vanilla one.
     */
    private static ResourceLocation id(String path) {
        return new ResourceLocation("lg_cozyhome", path);
    }

    @Test
    void startRegistersEveryBlockWithItsItemUnderTheCozyhomeNamespace() {
        TestMod.start();
        IForgeRegistry<net.minecraft.world.level.block.Block> blocks = TestMod.registry(Registries.f_256747_);
        IForgeRegistry<Item> items = TestMod.registry(Registries.f_256913_);

        // The size pins the block count, so adding or removing a block in ModBlocks means changing
        // 123. For each entry, the loop then requires that the block registry holds that very
        // object under its name, and that the item of the same name is a BlockItem whose m_40614_
        // returns the same block.
        assertEquals(123, ModBlocks.BLOCKS.size());
        for (var entry : ModBlocks.BLOCKS) {
            assertSame(entry.value(), blocks.getValue(id(entry.name())), entry.name());
            Item item = items.getValue(id(entry.name()));
            assertInstanceOf(BlockItem.class, item, entry.name());
            assertSame(entry.value(), ((BlockItem) item).m_40614_());
        }
        // Each family gets its own kind of block item.
        assertInstanceOf(RenderedBlockItem.Chair.class, items.getValue(id("oak_chair")));
        assertInstanceOf(RenderedDyedBlockItem.Sofa.class, items.getValue(id("cherry_sofa")));
        assertInstanceOf(RenderedBlockItem.WallClock.class, items.getValue(id("birch_wall_clock")));
        assertInstanceOf(RenderedBlockItem.Bathtub.class, items.getValue(id("bathtub")));
        assertInstanceOf(DyedBlockItem.class, items.getValue(id("mangrove_couch")));
        // The quartz sink counter is only checked as a block, by identity with its ModBlocks
        // field.
        assertSame(ModBlocks.QUARTZ_SINK_COUNTER, blocks.getValue(id("quartz_sink_counter")));

        assertSame(ModItems.HAY_CUSHION, items.getValue(id("hay_cushion")));
        assertSame(ModItems.PAINT_BRUSH, items.getValue(id("paint_brush")));
        assertSame(ModEntities.SEAT_ENTITY, TestMod.registry(Registries.f_256939_).getValue(id("seat")));
        assertSame(ModBlockEntityTypes.STORAGE_COUNTER_BLOCK_ENTITY, TestMod.registry(Registries.f_256922_).getValue(id("storage_counter")));
        // Ten block entity types are expected, so a new one must raise this count.
        assertEquals(10, ModBlockEntityTypes.BLOCK_ENTITY_TYPES.size());
        assertSame(ModMenuTypes.STORAGE_COUNTER, TestMod.registry(Registries.f_256798_).getValue(id("storage_counter")));
        assertSame(ModItems.FURNITURE_TAB, TestMod.registry(Registries.f_279569_).getValue(id("furniture")));
        // Only errors that mention cozyhome fail this test, since other parts started by TestMod
        // may report their own. The message supplier calls start() again only when the assertion
        // fails, and prints every error.
        assertTrue(TestMod.start().errors.stream().noneMatch(e -> e.contains("cozyhome")), () -> String.join("\n", TestMod.start().errors));
    }

    @Test
    void commonSetupRegistersTheWoodenFurnitureAsFlammable() {
        TestMod.start();
        FireBlock fire = (FireBlock) Blocks.f_50083_;
        // The two fire maps are keyed by the block object. The oak counter is expected at 5 in the
        // first map and 20 in the second.
        assertEquals(5, fire.f_53421_.get(ModBlocks.OAK_COUNTER));
        assertEquals(20, fire.f_53422_.get(ModBlocks.OAK_COUNTER));
        // Chairs spread slower than the rest.
        assertEquals(5, fire.f_53421_.get(ModBlocks.BAMBOO_CHAIR));
        assertEquals(15, fire.f_53422_.get(ModBlocks.BAMBOO_CHAIR));
        // The large stump has the counter's second value of 20, not the chairs' 15.
        assertEquals(20, fire.f_53422_.get(ModBlocks.CHERRY_LARGE_STUMP));
        // Not wooden furniture: not registered.
        assertFalse(fire.f_53421_.containsKey(ModBlocks.QUARTZ_SINK_COUNTER));
        assertFalse(fire.f_53421_.containsKey(ModBlocks.TELESCOPE));
    }

    @Test
    void clientStartRegistersRenderersAndModelLayers() {
        TestMod.start();
        // postMod returns the event after posting it, so the renderer maps it collected can be
        // read from it.
        EntityRenderersEvent.RegisterRenderers renderers = TestMod.postMod(new EntityRenderersEvent.RegisterRenderers());
        assertTrue(renderers.getEntityRenderers().containsKey(ModEntities.SEAT_ENTITY));
        // Only block entity types listed in ModBlockEntityTypes are kept. List equality checks
        // order, so these four must come out of the key set in this order, and the other six types
        // must have no renderer at all.
        assertEquals(List.of(ModBlockEntityTypes.TELESCOPE_BLOCK_ENTITY, ModBlockEntityTypes.WALL_CLOCK_BLOCK_ENTITY,
                        ModBlockEntityTypes.CHAIR_BLOCK_ENTITY, ModBlockEntityTypes.SOFA_BLOCK_ENTITY),
                renderers.getBlockEntityRenderers().keySet().stream()
                        .filter(type -> ModBlockEntityTypes.BLOCK_ENTITY_TYPES.stream().anyMatch(e -> e.value() == type)).toList());

        EntityRenderersEvent.RegisterLayerDefinitions layers = TestMod.postMod(new EntityRenderersEvent.RegisterLayerDefinitions());
        assertEquals(List.of(ModEntityModelLayers.TELESCOPE, ModEntityModelLayers.WALL_CLOCK, ModEntityModelLayers.CHAIR, ModEntityModelLayers.SOFA),
                // Other parts register their own layers on the same event: check the cozyhome ones.
                layers.getLayers().keySet().stream().filter(l -> l.m_171123_().m_135827_().equals("lg_cozyhome")).toList());
    }

    @Test
    void renderedItemsAskForAClientRendererOnlyWithARendererType() {
        List<IClientItemExtensions> extensions = new ArrayList<>();
        // initializeClient hands its extensions to the consumer, and one list collects them across
        // all three items.
        new RenderedBlockItem.Chair(ModBlocks.OAK_CHAIR, new Item.Properties()).initializeClient(extensions::add);
        new RenderedDyedBlockItem.Sofa(ModBlocks.OAK_SOFA, new Item.Properties()).initializeClient(extensions::add);
        assertEquals(2, extensions.size());

        // With null as the third constructor argument no extension is handed over, so the count
        // stays at the two from the chair and the sofa.
        new RenderedBlockItem(ModBlocks.OAK_CHAIR, new Item.Properties(), null).initializeClient(extensions::add);
        assertEquals(2, extensions.size());
    }
}
