/*
 * Block items that give the client a custom item renderer chosen by a RendererType.
 * initializeClient asks the overridable getRendererType for a type. When the type is non-null, it
 * passes the extension built by CozyHomeClient.createItemRendererExtension to the consumer; when
 * it is null, nothing is registered. The nested Bathtub, Chair and WallClock items pass null to
 * the constructor and override the getter to return a fixed constant instead.
 */
package com.wellevo.linggango.cozyhome.item.custom;

import com.wellevo.linggango.cozyhome.CozyHomeClient;

import java.util.function.Consumer;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Extension of BlockItem that supports BlockEntityWithoutLevelRenderer for
 * blocks
 * that use TESR for model rendering.
 */
public class RenderedBlockItem extends BlockItem {
	/**
	 * May be null, in which case initializeClient adds no extension; the nested subclasses store
	 * null here and never rely on it.
	 */
	private final RendererType rendererType;

	public RenderedBlockItem(Block block, Item.Properties settings, RendererType rendererType) {
		super(block, settings);
		this.rendererType = rendererType;
	}

	protected RendererType getRendererType() {
		return rendererType;
	}

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Reads through the getter rather than the field, so the subclasses' fixed constants take
        // effect even though their stored field is null.
        RendererType rendererType = getRendererType();
        if (rendererType != null) {
            consumer.accept(CozyHomeClient.createItemRendererExtension(rendererType));
        }
    }

	public static class Bathtub extends RenderedBlockItem {
		public Bathtub(Block block, Item.Properties settings) {
			super(block, settings, null);
		}

		@Override
		protected RendererType getRendererType() {
			return RendererType.BATHTUB;
		}
	}

	public static class Chair extends RenderedBlockItem {
		public Chair(Block block, Item.Properties settings) {
			super(block, settings, null);
		}

		@Override
		protected RendererType getRendererType() {
			return RendererType.CHAIR;
		}
	}

	/**
	 * Also used by RenderedDyedBlockItem, whose Sofa item returns SOFA.
	 */
	public enum RendererType {
		CHAIR, SOFA, WALL_CLOCK, BATHTUB
	}

	public static class WallClock extends RenderedBlockItem {
		public WallClock(Block block, Item.Properties settings) {
			super(block, settings, null);
		}

		@Override
		protected RendererType getRendererType() {
			return RendererType.WALL_CLOCK;
		}
	}
}
