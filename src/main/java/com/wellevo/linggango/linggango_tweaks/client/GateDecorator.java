package com.wellevo.linggango.linggango_tweaks.client;

import com.wellevo.linggango.linggango_tweaks.tweak.gate.Gates;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Draws the gate lock overlay on item slots.
 * <p>
 * Registered for every item, with the per-item check ({@link Gates#shownLock}) deciding which
 * stacks get the lock; its cache is cleared when tags reload.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class GateDecorator implements IItemDecorator {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("linggango_tweaks", "textures/gui/gate_lock.png");

    // Texture size in pixels; drawn at one pixel per texel.
    private static final int SIZE = 8;

    private static final GateDecorator INSTANCE = new GateDecorator();

    @SubscribeEvent
    public static void onRegisterDecorations(RegisterItemDecorationsEvent event) {
        // Every item gets the decorator; Gates.shownLock decides per stack, so items added to a
        // gate tag later still get the lock.
        for (Item item : ForgeRegistries.ITEMS) {
            event.register(item, INSTANCE);
        }
    }

    /**
     * Draws the lock for {@code stack} at the slot origin ({@code xOffset/yOffset}).
     * <p>
     * Returns {@code true} when the lock was drawn.
     */
    @Override
    public boolean render(GuiGraphics graphics, Font font, ItemStack stack, int xOffset, int yOffset) {
        // Slot overlay at native size, lifted to z 200 so it draws above the item icon.
        return drawLock(graphics, stack, xOffset, yOffset, SIZE, 200.0F);
    }

    /**
     * Draws the lock for {@code stack} at screen position ({@code x},{@code y}), scaled to
     * {@code size} pixels and drawn at depth {@code z}. Does nothing (returns {@code false}) when
     * there is no local player or the stack isn't gate-locked.
     */
    public static boolean drawLock(GuiGraphics graphics, ItemStack stack, float x, float y, float size, float z) {
        if (Minecraft.m_91087_().f_91074_ == null || Gates.shownLock(stack) == null) {
            return false;
        }
        // Push and pop bracket the translate and scale so they don't leak into the rest of the
        // slot rendering.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, z);
        // Scale the texture from its native size to the requested size.
        graphics.m_280168_().m_85841_(size / SIZE, size / SIZE, 1.0F);
        RenderSystem.enableBlend();
        // Drawn at the local origin because the pose was already translated to (x, y, z).
        graphics.m_280163_(TEXTURE, 0, 0, 0.0F, 0.0F, SIZE, SIZE, SIZE, SIZE);
        RenderSystem.disableBlend();
        graphics.m_280168_().m_85849_();
        return true;
    }

    /**
     * Adds the locked message to the tooltip of every gate-locked stack, right after the item's
     * first line.
     * <p>
     * When armageddon_tooltip_tier is loaded, gear-locked stacks that aren't in the gate's tag get
     * no line from here.
     */
    @Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class Tooltip {

        // Probed once at class load.
        private static final boolean TOOLTIP_TIER = ModList.get().isLoaded("armageddon_tooltip_tier");

        private Tooltip() {}

        // Gate locks are tag-based, so the cache must follow tag reloads.
        @SubscribeEvent
        public static void onTagsUpdated(TagsUpdatedEvent event) {
            Gates.clearShownLocks();
        }

        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onItemTooltip(ItemTooltipEvent event) {
            // Tooltips built without a player (e.g. during search indexing) get no lock line.
            if (event.getEntity() == null) {
                return;
            }
            ItemStack stack = event.getItemStack();
            Gates.Gate gate = Gates.shownLock(stack);
            if (gate == null) {
                return;
            }
            List<Component> lines = event.getToolTip();
            // The skip applies only to gear that is locked by something other than the gate's own
            // tag.
            if (TOOLTIP_TIER && !stack.m_204117_(gate.tag()) && gate.isGear(stack)) {
                return; // left to armageddon_tooltip_tier
            }
            // Inserts after the item name; with an empty list, min keeps the index at 0.
            lines.add(Math.min(1, lines.size()), Gates.lockedMessage(gate));
        }
    }
}
