package com.wellevo.linggango.linggango_tweaks.skill.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Registers the client-side class hooks: the follow-up screen after a class pick
 * and the per-skill display effects:
 * <ul>
 *   <li>{@code controlled_rage} — a red vignette across the whole screen while
 *       Rage is active.</li>
 *   <li>{@code roll_the_dice} — while active, the card cycles "Rolling…" names
 *       and icons.</li>
 * </ul>
 */
@OnlyIn(Dist.CLIENT)
public final class ClassClientSetup {

    private ClassClientSetup() {}

    /**
     * Names and icons are indexed by the same frame, so both arrays must keep equal length and
     * order.
     */
    private static final String[] ROLL_NAMES = {"Repair", "Rage", "Defense", "Invis", "Agility", "Sustain"};
    private static final ItemStack[] ROLL_ICONS = {
            new ItemStack(Items.f_42146_),
            new ItemStack(Items.f_42386_),
            new ItemStack(Items.f_42469_),
            new ItemStack(Items.f_42589_),
            new ItemStack(Items.f_42402_),
            new ItemStack(Items.f_42586_)
    };

    public static void init() {
        // Post-selection flow: the ring selection screen follows the first class
        // pick only; a re-pick opens nothing.
        com.wellevo.linggango.class_api.client.ClassClientHooks.afterSelection(
                (chosen, firstPick) -> firstPick
                        ? new com.wellevo.linggango.linggango_tweaks.ring.RingSelectionScreen()
                        : null);
        com.wellevo.linggango.class_api.client.ClassClientHooks.skillDisplay(
                id("controlled_rage"), new RageTint());
        com.wellevo.linggango.class_api.client.ClassClientHooks.skillDisplay(
                id("roll_the_dice"), new RollingDice());
    }

    private static ResourceLocation id(String path) {
        return new ResourceLocation("linggango_tweaks", path);
    }

    /** Which icon/name the roller shows this frame — advances every 4 ticks. */
    private static int rollFrame() {
        Minecraft minecraft = Minecraft.m_91087_();
        // Player age / 4 steps once per 4 ticks; modulo wraps over the six entries. No player
        // shows frame 0.
        return minecraft.f_91074_ == null ? 0 : (minecraft.f_91074_.f_19797_ / 4) % ROLL_NAMES.length;
    }

    // ===== Controlled Rage: screen-wide crimson vignette while active ============

    /**
     * A pulsing red tint over the whole screen with a darker border while Rage is
     * active.
     */
    private static final class RageTint implements com.wellevo.linggango.class_api.client.SkillDisplay {
        @Override
        public void renderScreen(GuiGraphics g, com.wellevo.linggango.class_api.SkillDefinition skill,
                com.wellevo.linggango.class_api.SkillState state,
                int width, int height, float partialTick) {
            Minecraft minecraft = Minecraft.m_91087_();
            if (!state.active() || minecraft.f_91074_ == null) return;
            // Sine of age * 0.15 gives a ±8 swing, a period near 42 ticks.
            float pulse = (float) Math.sin(minecraft.f_91074_.f_19797_ * 0.15f) * 8;
            // Clamped to 15..45; with the swing of ±8 the alpha actually ranges 22..38.
            int alpha = Math.max(15, Math.min(45, (int) (30 + pulse)));
            int red = 0x99 << 16;                // 0x990000
            int darkRed = 0x550000;
            int border = 20;

            g.m_280509_(0, 0, width, height, argb(alpha, red));                              // center fill
            // Border bands use alpha + 20 so the edges read darker than the center.
            g.m_280509_(0, 0, width, border, argb(alpha + 20, darkRed));                     // top
            g.m_280509_(0, height - border, width, height, argb(alpha + 20, darkRed));       // bottom
            // Side bands span only between top and bottom bands so corners are not drawn twice.
            g.m_280509_(0, border, border, height - border, argb(alpha + 20, darkRed));      // left
            g.m_280509_(width - border, border, width, height - border, argb(alpha + 20, darkRed));
        }
    }

    // ===== Roll the Dice: the card rolls between six effects while active ========

    /**
     * While the skill is active, the card's name and icon both cycle
     * Repair → Rage → Defense → Invis → Agility → Sustain; otherwise the fallback
     * name and icon show.
     */
    private static final class RollingDice implements com.wellevo.linggango.class_api.client.SkillDisplay {
        @Override
        public net.minecraft.network.chat.Component name(
                com.wellevo.linggango.class_api.SkillDefinition skill,
                com.wellevo.linggango.class_api.SkillState state,
                net.minecraft.network.chat.Component fallback) {
            return state.active()
                    ? net.minecraft.network.chat.Component.m_237113_("Rolling... (" + ROLL_NAMES[rollFrame()] + ")")
                    : fallback;
        }

        @Override
        public ItemStack icon(com.wellevo.linggango.class_api.SkillDefinition skill,
                com.wellevo.linggango.class_api.SkillState state, ItemStack fallback) {
            return state.active() ? ROLL_ICONS[rollFrame()] : fallback;
        }
    }

    private static int argb(int alpha, int rgb) {
        // Alpha masked to one byte and RGB to three, so an oversize input cannot spill into the
        // other field.
        return (alpha & 0xFF) << 24 | (rgb & 0xFFFFFF);
    }

}
