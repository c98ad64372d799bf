/*
 * Checks ShadowDrop.beforeItem and afterItem on a GUI item. The pose matrix's m32 entry moves by
 * the lift and is restored afterwards, and while level rendering is switched on the pose is left
 * untouched. Before that, each shader gathered through RegisterShadersEvent is handed to its
 * paired consumer.
 */
package com.wellevo.linggango.linggango_tweaks.shadowdrop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.vertex.PoseStack;
import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.RegisterShadersEvent;

import org.junit.jupiter.api.Test;

/** What the item render hooks do: a GUI item is lifted for its shadow and put back after; world items are left alone. */
class ShadowDropItemTest {

    @Test
    void aGuiItemIsLiftedForItsShadowAndPutBackButNotWhileTheWorldRenders() {
        TestMod.start();
        // Reuses any Minecraft instance that already exists and creates one only when m_91087_
        // returns null.
        if (Minecraft.m_91087_() == null) new Minecraft(Thread.currentThread());
        List<com.mojang.datafixers.util.Pair<net.minecraft.client.renderer.ShaderInstance, java.util.function.Consumer<net.minecraft.client.renderer.ShaderInstance>>> shaders = new ArrayList<>();
        TestMod.postMod(new RegisterShadersEvent(null, shaders));
        // Feeds each registered shader to its own consumer, so the consumers have run before the
        // hooks are called.
        shaders.forEach(pair -> pair.getSecond().accept(pair.getFirst()));

        ItemRenderer renderer = new ItemRenderer();
        ItemStack stack = new ItemStack(Items.f_42487_);
        BakedModel model = new BakedModel() {};
        PoseStack pose = new PoseStack();
        // A GUI item model is scaled by 16, so its lift is 32 units.
        pose.m_85850_().m_252922_().scale(16f, -16f, 16f);

        ShadowDrop.beforeItem(renderer, stack, ItemDisplayContext.GUI, false, pose, null, 0, 0, model);
        // Under the 16 scale, an m32 of 32 corresponds to a 2-unit shift along z in model space.
        assertEquals(32f, pose.m_85850_().m_252922_().m32(), 1e-4);
        ShadowDrop.afterItem(stack, ItemDisplayContext.GUI, pose);
        // afterItem brings the entry back to exactly 0, so the shift is undone rather than
        // building up across items.
        assertEquals(0f, pose.m_85850_().m_252922_().m32(), 1e-4);

        // With the level-rendering flag on, the GUI item is left in place. The finally block
        // clears the flag even if the assertion fails.
        ShadowDrop.setLevelRendering(true);
        try {
            ShadowDrop.beforeItem(renderer, stack, ItemDisplayContext.GUI, false, pose, null, 0, 0, model);
            assertEquals(0f, pose.m_85850_().m_252922_().m32(), 1e-4);
        } finally {
            ShadowDrop.setLevelRendering(false);
        }
    }
}
