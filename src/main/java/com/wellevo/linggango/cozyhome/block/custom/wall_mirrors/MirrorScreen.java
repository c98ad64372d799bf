/*
 * Opens a screen that does not pause the game and draws the client's local player as a posed
 * model. The model is framed either as a smaller, centered face view or as a larger body view set
 * lower on the screen. Each frame, the draw step picks the center and size from the shared face
 * flag and the screen size. renderPlayerModel then turns the mouse offset into temporary body,
 * head and pitch angles, calls drawEntity, and restores the entity's own rotations. Any key press
 * closes the screen, and closing also calls m_6915_ on the local player.
 */
package com.wellevo.linggango.cozyhome.block.custom.wall_mirrors;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class MirrorScreen extends Screen {
    private final Player player;
    /**
     * Static, so every open instance reads the value passed to the most recently constructed
     * screen.
     */
    private static boolean face;

    public MirrorScreen(Player player, boolean face) {
        super(Component.m_237115_("cozyhome."));
        this.player = player;
        MirrorScreen.face = face;
    }

    @Override
    public void m_88315_(GuiGraphics context, int mouseX, int mouseY, float delta) {
        super.m_88315_(context, mouseX, mouseY, delta);
        // Example on a 400 by 300 screen: with face set, size is min(400, 300) * 0.4 = 120,
        // centered at y 150. Otherwise size is 300 * 0.8 = 240, centered at y 150 + 125 = 275.
        int offsetY = face ? 0 : 125;
        int centerX = this.f_96543_ / 2;
        int centerY = (this.f_96544_ / 2) + offsetY;
        float scale = face ? 0.4f : 0.8f;
        int size = (int) (Math.min(this.f_96543_, this.f_96544_) * scale);
        renderPlayerModel(context, centerX, centerY, size, mouseX, mouseY, this.f_96541_.f_91074_);
    }

    public void renderPlayerModel(GuiGraphics context, int x, int y, int size, float mouseX, float mouseY, LivingEntity entity) {
        float centerX = this.f_96543_ / 2.0f;
        float centerY = this.f_96544_ / 2.0f;
        // atan keeps the angles bounded. A mouse 40 pixels left of center gives atan(1) ≈ 0.785,
        // so body yaw becomes about 195.7 and head yaw about 211.4. Far offsets approach π/2 but
        // never pass it.
        float yawAngle = (float) Math.atan((centerX - mouseX) / 40.0f);
        float pitchAngle = (float) Math.atan((centerY - mouseY) / 40.0f);

        Quaternionf zRotation = (new Quaternionf()).rotateZ((float) Math.PI);
        // The pitch is scaled by 20 as degrees, and 0.017453292 (π/180) turns that into radians.
        Quaternionf xRotation = (new Quaternionf()).rotateX(pitchAngle * 20.0f * 0.017453292f);
        zRotation.mul(xRotation);

        // These are the live entity's rotation fields, so they are saved here and written back
        // after the draw to keep the mouse-driven pose out of the world.
        float savedBodyYaw = entity.f_20883_;
        float savedYRot = entity.m_146908_();
        float savedXRot = entity.m_146909_();
        float savedPrevHeadRot = entity.f_20886_;
        float savedHeadRot = entity.f_20885_;

        entity.f_20883_ = 180.0f + yawAngle * 20.0f;
        entity.m_146922_(180.0f + yawAngle * 40.0f);
        entity.m_146926_(-pitchAngle * 20.0f);
        // Both head yaw fields get the same value, so nothing differs between the previous and
        // current head rotation during the draw.
        entity.f_20885_ = entity.m_146908_();
        entity.f_20886_ = entity.m_146908_();

        float divisor = 1;
        Vector3f offset = new Vector3f(0.0f, entity.m_20206_() / 2.0f, 0.0f);
        float scaledSize = (float) size / divisor;

        drawEntity(context, x, y, scaledSize, offset, zRotation, xRotation, entity); // Pass the entity parameter to the drawEntity method

        entity.f_20883_ = savedBodyYaw;
        entity.m_146922_(savedYRot);
        entity.m_146926_(savedXRot);
        entity.f_20886_ = savedPrevHeadRot;
        entity.f_20885_ = savedHeadRot;
    }

    public static void drawEntity(GuiGraphics context, float x, float y, float size, Vector3f offset, Quaternionf rotation, @Nullable Quaternionf cameraRotation, LivingEntity entity) {
        // This push is matched by the pop at the end, so every transform below applies only to
        // this one draw.
        context.m_280168_().m_85836_();
        context.m_280168_().m_85837_(x, y, 50.0);
        context.m_280168_().m_85841_(size, size, -size);
        context.m_280168_().m_252880_(offset.x, offset.y, offset.z);
        context.m_280168_().m_252781_(rotation);
        Lighting.m_166384_();

        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
        if (cameraRotation != null) {
            // The conjugate is written into a new quaternion, so the caller's xRotation is left
            // unchanged.
            dispatcher.m_252923_(cameraRotation.conjugate(new Quaternionf()).rotateY((float) Math.PI));
        }

        // This dispatcher setting is switched off just for this draw and turned back on after it.
        dispatcher.m_114468_(false);
        // A fixed packed light value is passed, so the model's brightness does not depend on the
        // light where the player stands.
        RenderSystem.runAsFancy(() -> dispatcher.m_114384_(entity, 0.0, 0.0, 0.0, 0.0f, 1.0f, context.m_280168_(), context.m_280091_(), 0xf000f0));

        // Buffered geometry is flushed while the pose is still applied, before the dispatcher
        // setting and the pose are restored.
        context.m_280262_();
        dispatcher.m_114468_(true);
        context.m_280168_().m_85849_();

        Lighting.m_84931_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Every key closes the screen first; the base handler still runs afterwards and its result
        // is returned.
        this.m_7379_();
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_7379_() {
        super.m_7379_();
        Minecraft.m_91087_().f_91074_.m_6915_();
    }


    @Override
    public boolean m_7043_() {
        return false; // Keep the game running while the mirror is open
    }
}
