package com.wellevo.linggango.linggango_tweaks.shadowdrop;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;

import it.unimi.dsi.fastutil.longs.Long2BooleanOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.nio.ByteBuffer;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL21;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL32;

/**
 * Decides whether a GUI render call at a given position is drawing an inventory/GUI slot, by
 * sampling the main framebuffer around the slot's corner and comparing it with the same pixel
 * of a background snapshot taken at the first screen layer of the frame. Answers are cached.
 *
 * <p>Samples are read into a ring of PBOs guarded by fences, so probing never stalls the
 * pipeline; results become available once a batch's fence has signalled. Positions holding an
 * enabled menu slot of an {@link AbstractContainerScreen} short-circuit to {@code true}.
 */
final class SlotProbe {
    private static final int MAX_CACHED = 4096;
    private static final int BATCHES = 4;
    private static final int PROBES_PER_BATCH = 32;
    private static final int STRIDE = 32;
    private static final int BACKGROUND_OFFSET = 16;

    private static final Long2BooleanOpenHashMap CACHE = new Long2BooleanOpenHashMap();
    private static final LongOpenHashSet PENDING = new LongOpenHashSet();
    private static final Batch[] RING = new Batch[BATCHES];
    private static TextureTarget background;
    private static boolean captured;
    private static Batch current;

    static {
        for (int i = 0; i < BATCHES; i++) {
            RING[i] = new Batch();
        }
    }

    private SlotProbe() {
    }

    static void reset() {
        for (Batch batch : RING) {
            batch.discard();
        }
        current = null;
        PENDING.clear();
        CACHE.clear();
        captured = false;
    }

    // Submits the batch being filled and resolves every batch whose fence has signalled.
    static void newFrame() {
        submit();
        for (Batch batch : RING) {
            if (batch.fence != 0L && batch.signaled()) {
                resolve(batch);
            }
        }
    }

    // Copies the main target into the background target, once until the next reset.
    static void captureBackground() {
        if (captured) {
            return;
        }
        captured = true;
        // The flag is set before the size check, so a zero-size framebuffer still blocks any
        // further capture until reset.
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        int w = main.f_83915_;
        int h = main.f_83916_;
        if (w <= 0 || h <= 0) {
            return;
        }
        if (background == null) {
            background = new TextureTarget(w, h, false, Minecraft.f_91002_);
        } else if (background.f_83915_ != w || background.f_83916_ != h) {
            background.m_83941_(w, h, Minecraft.f_91002_);
        }
        // 36008 and 36009 are the read and draw framebuffer targets; the blit copies only the
        // colour buffer, with nearest filtering.
        GlStateManager._glBindFramebuffer(36008, main.f_83920_);
        GlStateManager._glBindFramebuffer(36009, background.f_83920_);
        GlStateManager._glBlitFrameBuffer(0, 0, w, h, 0, 0, w, h, 16384, 9728);
        main.m_83947_(false);
    }

    /**
     * True when {@code z} at GUI coordinates ({@code x}, {@code y}) draws into an inventory or
     * GUI slot. Menu slot positions answer instantly; other positions are probed
     * asynchronously and report {@code false} until the measurement lands.
     */
    static boolean isSlot(int x, int y, int z) {
        Minecraft mc = Minecraft.m_91087_();
        Screen screen = mc.f_91080_;
        if (screen == null) {
            return false;
        }
        // Packs x and y into 16 bits each and z into the low 32 bits; coordinates outside 0..65535
        // wrap and can share a key with another position.
        long key = ((long) (x & 0xFFFF) << 48) | ((long) (y & 0xFFFF) << 32) | (z & 0xFFFFFFFFL);
        if (CACHE.containsKey(key)) {
            return CACHE.get(key);
        }
        // Menu slots are checked before the capture and pending tests so they answer true even
        // with no background snapshot.
        if (screen instanceof AbstractContainerScreen<?> container && isMenuSlot(container, x, y)) {
            remember(key, true);
            return true;
        }
        // A key already in flight is not read again, so each position holds at most one slot in
        // the ring until its batch resolves.
        if (!captured || background == null || PENDING.contains(key)) {
            return false;
        }
        probe(mc, x, y, key);
        return false;
    }

    private static boolean isMenuSlot(AbstractContainerScreen<?> screen, int x, int y) {
        int left = screen.getGuiLeft();
        int top = screen.getGuiTop();
        List<Slot> slots = screen.m_6262_().f_38839_;
        for (int i = 0; i < slots.size(); i++) {
            Slot slot = slots.get(i);
            if (left + slot.f_40220_ == x && top + slot.f_40221_ == y && slot.m_6659_()) {
                return true;
            }
        }
        return false;
    }

    private static void probe(Minecraft mc, int x, int y, long key) {
        RenderTarget main = mc.m_91385_();
        // A background snapshot of a different size cannot be compared.
        if (background.f_83915_ != main.f_83915_ || background.f_83916_ != main.f_83916_) {
            remember(key, false);
            return;
        }
        int scale = (int) mc.m_91268_().m_85449_();
        // Samples just outside the corner at the background offset; with scale 2 and x = 10, px =
        // 26*2 - 1 = 51. The y flip turns GUI top-down rows into framebuffer bottom-up rows.
        int px = (x + BACKGROUND_OFFSET) * scale - 1;
        int py = main.f_83916_ - ((y + BACKGROUND_OFFSET) * scale + 1);
        // The 2x2 read needs pixels px..px+1 and py..py+1 inside the framebuffer; anything outside
        // is cached as not a slot.
        if (px < 0 || py < 0 || px + 2 > main.f_83915_ || py + 2 > main.f_83916_) {
            remember(key, false);
            return;
        }
        Batch batch = acquire();
        if (batch == null) {
            // Nothing is recorded or marked pending here, so the next isSlot call for this key
            // tries again.
            return; // ring exhausted; probed again on a later call
        }
        int base = batch.size * STRIDE;
        batch.keys[batch.size++] = key;
        PENDING.add(key);
        GL15.glBindBuffer(GL21.GL_PIXEL_PACK_BUFFER, batch.pbo);
        // With a pack buffer bound, the last argument is a byte offset into the PBO rather than a
        // client pointer, so the read does not block.
        GL11.glReadPixels(px, py, 2, 2, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, base);
        GlStateManager._glBindFramebuffer(36008, background.f_83920_);
        // Reads from the background target at the same position as the outer pixel of the block
        // and stores it at byte 16 of this probe's stride.
        GL11.glReadPixels(px + 1, py, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, base + BACKGROUND_OFFSET);
        GL15.glBindBuffer(GL21.GL_PIXEL_PACK_BUFFER, 0);
        // Rebinds the main target so later GUI drawing goes to the main framebuffer again.
        main.m_83947_(false);
    }

    private static Batch acquire() {
        if (current != null && current.size < PROBES_PER_BATCH) {
            return current;
        }
        // A full current batch is fenced before a free one is searched for; a batch is free only
        // when it has no fence and no entries.
        submit();
        for (Batch batch : RING) {
            if (batch.fence == 0L && batch.size == 0) {
                batch.ensureBuffer();
                current = batch;
                return batch;
            }
        }
        return null;
    }

    private static void submit() {
        if (current == null) {
            return;
        }
        // An empty batch gets no fence, so it stays free and can be reused right away.
        if (current.size > 0) {
            current.fence = GL32.glFenceSync(GL32.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
        }
        current = null;
    }

    private static void resolve(Batch batch) {
        GL15.glBindBuffer(GL21.GL_PIXEL_PACK_BUFFER, batch.pbo);
        // Maps only the bytes that were written; the fence has signalled, so the mapping does not
        // wait on the GPU.
        ByteBuffer data = GL30.glMapBufferRange(GL21.GL_PIXEL_PACK_BUFFER, 0L,
                batch.size * (long) STRIDE, GL30.GL_MAP_READ_BIT);
        for (int i = 0; i < batch.size; i++) {
            long key = batch.keys[i];
            PENDING.remove(key);
            // If mapping fails, the keys are still taken out of pending but nothing is cached, so
            // they are probed again later.
            if (data != null) {
                remember(key, classify(data, i * STRIDE));
            }
        }
        if (data != null) {
            GL15.glUnmapBuffer(GL21.GL_PIXEL_PACK_BUFFER);
        }
        GL15.glBindBuffer(GL21.GL_PIXEL_PACK_BUFFER, 0);
        // Deletes the fence and empties the batch, which returns it to the pool that acquire takes
        // from.
        batch.discard();
    }

    // A slot is seen when the outer pixel of the 2x2 block differs from the background at the
    // same position and differs from the inner pixel in every colour channel.
    private static boolean classify(ByteBuffer data, int base) {
        // Byte 4 is pixel (px+1, py) and byte 8 is (px, py+1) in the row-major 2x2 RGBA block; the
        // background sample was taken at the byte 4 position.
        int outer = rgb(data, base + 4);
        int inner = rgb(data, base + 8);
        int background = rgb(data, base + BACKGROUND_OFFSET);
        if (outer == background) {
            return false;
        }
        return ((outer >> 16) & 0xFF) != ((inner >> 16) & 0xFF)
                && ((outer >> 8) & 0xFF) != ((inner >> 8) & 0xFF)
                && (outer & 0xFF) != (inner & 0xFF);
    }

    private static void remember(long key, boolean slot) {
        // The whole cache is dropped once it reaches the limit instead of evicting single entries,
        // so every answer after that is worked out again.
        if (CACHE.size() >= MAX_CACHED) {
            CACHE.clear();
        }
        CACHE.put(key, slot);
    }

    private static int rgb(ByteBuffer buffer, int offset) {
        return ((buffer.get(offset) & 0xFF) << 16)
                | ((buffer.get(offset + 1) & 0xFF) << 8)
                | (buffer.get(offset + 2) & 0xFF);
    }

    private static final class Batch {
        final long[] keys = new long[PROBES_PER_BATCH];
        int size;
        int pbo;
        long fence;

        void ensureBuffer() {
            if (pbo != 0) {
                return;
            }
            pbo = GL15.glGenBuffers();
            GL15.glBindBuffer(GL21.GL_PIXEL_PACK_BUFFER, pbo);
            GL15.glBufferData(GL21.GL_PIXEL_PACK_BUFFER, (long) PROBES_PER_BATCH * STRIDE,
                    GL15.GL_STREAM_READ);
            GL15.glBindBuffer(GL21.GL_PIXEL_PACK_BUFFER, 0);
        }

        boolean signaled() {
            int status = GL32.glClientWaitSync(fence, 0, 0L);
            return status == GL32.GL_ALREADY_SIGNALED || status == GL32.GL_CONDITION_SATISFIED;
        }

        void discard() {
            if (fence != 0L) {
                GL32.glDeleteSync(fence);
            }
            fence = 0L;
            size = 0;
        }
    }
}
