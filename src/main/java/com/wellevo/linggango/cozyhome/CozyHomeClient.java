/*
 * Hooks the furniture's client-only pieces into Forge. init adds four mod-bus listeners, for
 * setup, renderers, model layers and block colours, plus one game-bus listener for clicks on
 * blocks. Setup work is queued onto the main thread. The renderer and layer events pair the
 * telescope, wall clock, chair and sofa models with their renderers, and the colour handler reads
 * each couch's block entity. Rendered block items get their item renderer lazily through
 * createItemRendererExtension.
 */
package com.wellevo.linggango.cozyhome;

import com.wellevo.linggango.cozyhome.block.custom.clocks.wall_clock.WallClockBlockEntityRenderer;
import com.wellevo.linggango.cozyhome.block.custom.clocks.wall_clock.WallClockModel;
import com.wellevo.linggango.cozyhome.block.custom.counters.StorageCounterScreen;
import com.wellevo.linggango.cozyhome.block.ModBlocks;
import com.wellevo.linggango.cozyhome.block.custom.seatable.chairs.ChairBlockEntityRenderer;
import com.wellevo.linggango.cozyhome.block.custom.seatable.chairs.ChairModel;
import com.wellevo.linggango.cozyhome.block.custom.seatable.couches.CouchBlockEntity;
import com.wellevo.linggango.cozyhome.block.custom.seatable.sofas.SofaBlockEntityRenderer;
import com.wellevo.linggango.cozyhome.block.custom.seatable.sofas.SofaModel;
import com.wellevo.linggango.cozyhome.block.custom.telescope.TelescopeBlockEntityRenderer;
import com.wellevo.linggango.cozyhome.block.custom.telescope.TelescopeModel;
import com.wellevo.linggango.cozyhome.block.custom.wall_mirrors.MirrorScreen;
import com.wellevo.linggango.cozyhome.block.custom.wall_mirrors.WallMirrorBlock;
import com.wellevo.linggango.cozyhome.block.util.ModBlockEntityTypes;
import com.wellevo.linggango.cozyhome.block.util.ModMenuTypes;
import com.wellevo.linggango.cozyhome.block.util.enums.VerticalLinearConnectionBlock;
import com.wellevo.linggango.cozyhome.client.ModEntityModelLayers;
import com.wellevo.linggango.cozyhome.client.ModRenderLayers;
import com.wellevo.linggango.cozyhome.entity.ModEntities;
import com.wellevo.linggango.cozyhome.entity.custom.SeatRenderer;
import com.wellevo.linggango.cozyhome.item.custom.RenderedBlockItem;
import com.wellevo.linggango.cozyhome.item.renderer.BathtubItemRenderer;
import com.wellevo.linggango.cozyhome.item.renderer.ChairItemRenderer;
import com.wellevo.linggango.cozyhome.item.renderer.SofaItemRenderer;
import com.wellevo.linggango.cozyhome.item.renderer.WallClockItemRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * The furniture's client side: renderers, model layers, render layers and colour providers, the
 * storage counter's screen and the wall mirror's, and the item renderers of the block items that
 * are drawn like their block entities.
 */
public class CozyHomeClient {
    public static void init(IEventBus modEventBus) {
        modEventBus.addListener(CozyHomeClient::onClientSetup);
        modEventBus.addListener(CozyHomeClient::onRegisterRenderers);
        modEventBus.addListener(CozyHomeClient::onRegisterLayerDefinitions);
        modEventBus.addListener(CozyHomeClient::onBlockColors);
        // Block clicks are a game event, so this listener goes on the Forge game bus; the four
        // above are lifecycle and registration events fired on the mod bus passed in.
        MinecraftForge.EVENT_BUS.addListener(CozyHomeClient::onUseBlock);
    }

    /**
     * Using a wall mirror on the client shows the player in it: a lone mirror shows the face, a
     * column of mirrors the whole body.
     */
    private static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        // Only the client level gets past this check; on the other side the click is left to the
        // normal handling.
        if (!level.f_46443_) {
            return;
        }
        BlockState state = level.m_8055_(event.getPos());
        // Other blocks fall through untouched, so the event is only cancelled for mirrors.
        if (state.m_60734_() instanceof WallMirrorBlock) {
            // A SINGLE mirror passes true for the face view; any other STACKABLE_BLOCK value
            // passes false.
            boolean face = state.m_61143_(WallMirrorBlock.STACKABLE_BLOCK) == VerticalLinearConnectionBlock.SINGLE;
            Minecraft.m_91087_().m_91152_(new MirrorScreen(event.getEntity(), face));
            // Cancelling with SUCCESS ends the click here, so neither the block's own use nor the
            // held item's use runs for a mirror.
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs these three registrations on the main thread after the parallel setup
        // phase, rather than on the setup worker.
        event.enqueueWork(() -> {
            ModRenderLayers.registerBlockRenderLayers();
            ModRenderLayers.registerColorProviders();
            // Opening a storage counter menu on the client builds its screen through
            // StorageCounterScreen's constructor.
            MenuScreens.m_96206_(ModMenuTypes.STORAGE_COUNTER, StorageCounterScreen::new);
        });
    }

    /** Couches are tinted with the colour their block entity holds. */
    private static void onBlockColors(RegisterColorHandlersEvent.Block event) {
        // A couch without a level, a position or a CouchBlockEntity gets -1, with every bit set,
        // which multiplies the texture by white. The tint index is ignored, so every tinted face
        // takes the same colour. The block array is taken from COUCHES when the event fires;
        // reading that field loads ModBlocks, whose initialiser fills the list first.
        event.register((state, level, pos, tint) -> level != null && pos != null
                        && level.m_7702_(pos) instanceof CouchBlockEntity couch ? (int) couch.getRenderData() : -1,
                ModBlocks.COUCHES.toArray(Block[]::new));
    }

    private static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The seat entity renderer comes first; the four block entity renderers here are the
        // models whose layers are registered in onRegisterLayerDefinitions.
        event.registerEntityRenderer(ModEntities.SEAT_ENTITY, SeatRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntityTypes.TELESCOPE_BLOCK_ENTITY, TelescopeBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntityTypes.WALL_CLOCK_BLOCK_ENTITY, WallClockBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntityTypes.CHAIR_BLOCK_ENTITY, ChairBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntityTypes.SOFA_BLOCK_ENTITY, SofaBlockEntityRenderer::new);
    }

    private static void onRegisterLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each layer is baked from its model's getTexturedModelData, for the same four families
        // that have block entity renderers.
        event.registerLayerDefinition(ModEntityModelLayers.TELESCOPE, TelescopeModel::getTexturedModelData);
        event.registerLayerDefinition(ModEntityModelLayers.WALL_CLOCK, WallClockModel::getTexturedModelData);
        event.registerLayerDefinition(ModEntityModelLayers.CHAIR, ChairModel::getTexturedModelData);
        event.registerLayerDefinition(ModEntityModelLayers.SOFA, SofaModel::getTexturedModelData);
    }

    /**
     * The item extension of a rendered block item; its renderer is built on first use, when the
     * game's renderers exist.
     */
    public static IClientItemExtensions createItemRendererExtension(RenderedBlockItem.RendererType rendererType) {
        // Each call makes a new extension with its own cached renderer, so items that share a
        // RendererType still get separate renderer instances.
        return new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Built on the first request; after that the same instance is returned every time.
                if (renderer == null) {
                    // The switch has no default, so adding a RendererType constant without a case
                    // here stops compilation.
                    renderer = switch (rendererType) {
                        case CHAIR -> new ChairItemRenderer();
                        case SOFA -> new SofaItemRenderer();
                        case WALL_CLOCK -> new WallClockItemRenderer();
                        case BATHTUB -> new BathtubItemRenderer();
                    };
                }
                return renderer;
            }
        };
    }
}
