/*
 * Dyed counterpart of RenderedBlockItem: a DyedBlockItem whose initializeClient supplies a client
 * item-renderer extension from CozyHomeClient for the type returned by getRendererType, and
 * nothing when that type is null. It reuses RenderedBlockItem.RendererType, and the nested Sofa
 * item stores null but overrides the getter to always return SOFA.
 */
package com.wellevo.linggango.cozyhome.item.custom;

import com.wellevo.linggango.cozyhome.CozyHomeClient;

import java.util.function.Consumer;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Extension of DyedBlockItem that supports BlockEntityWithoutLevelRenderer for
 * blocks
 * that use TESR for model rendering.
 */
public class RenderedDyedBlockItem extends DyedBlockItem {
	private final RenderedBlockItem.RendererType rendererType;

	public RenderedDyedBlockItem(Block block, Item.Properties settings, RenderedBlockItem.RendererType rendererType) {
		super(block, settings);
		this.rendererType = rendererType;
	}

	protected RenderedBlockItem.RendererType getRendererType() {
		return rendererType;
	}

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Goes through the overridable getter, so Sofa's constant applies despite its null field.
        RenderedBlockItem.RendererType rendererType = getRendererType();
        if (rendererType != null) {
            consumer.accept(CozyHomeClient.createItemRendererExtension(rendererType));
        }
    }

	public static class Sofa extends RenderedDyedBlockItem {
		public Sofa(Block block, Item.Properties settings) {
			super(block, settings, null);
		}

		@Override
		protected RenderedBlockItem.RendererType getRendererType() {
			return RenderedBlockItem.RendererType.SOFA;
		}
	}
}
