// Stand-in for com.wellevo.linggango.class_api.client.SkillDisplay: only what this project calls.
package com.wellevo.linggango.class_api.client;

import com.wellevo.linggango.class_api.SkillDefinition;
import com.wellevo.linggango.class_api.SkillState;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public interface SkillDisplay {
    default void renderScreen(GuiGraphics g, SkillDefinition skill, SkillState state, int width, int height, float partialTick) {}
    default Component name(SkillDefinition skill, SkillState state, Component fallback) { return fallback; }
    default ItemStack icon(SkillDefinition skill, SkillState state, ItemStack fallback) { return fallback; }
}
