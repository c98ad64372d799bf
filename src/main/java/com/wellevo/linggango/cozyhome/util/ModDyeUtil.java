/*
 * Packs, unpacks and stores dye colors for items and block entities. The channel helpers pass each
 * color through fullAlpha first, so the top byte of any input is ignored. Item colors are an int
 * under "color" in the stack's "display" tag. Block colors come from block entities that implement
 * ColoredBlockEntity. After a change, syncColoredBlockEntity or refreshClientRender sends out the
 * new state.
 */
package com.wellevo.linggango.cozyhome.util;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class ModDyeUtil {
    public static final String COLOR_KEY = "Color";

    private ModDyeUtil() {
    }

    public static int fullAlpha(final int color) {
        // Keeps the low 24 RGB bits and forces alpha to 0xFF, so 0x00123456 becomes 0xFF123456.
        return 0xFF000000 | (color & 0x00FFFFFF);
    }

    /**
     * Integer division rounds each channel down: averaging 0xFFFF0000 and 0xFF000000 gives red
     * (255 + 0) / 2 = 127, so the result is 0xFF7F0000. Alpha is always 255, because both inputs
     * were made opaque first.
     */
    public static int averageArgb(final int first, final int second) {
        final int firstColor = fullAlpha(first);
        final int secondColor = fullAlpha(second);
        final int alpha = (((firstColor >>> 24) & 0xFF) + ((secondColor >>> 24) & 0xFF)) / 2;
        final int red = (((firstColor >>> 16) & 0xFF) + ((secondColor >>> 16) & 0xFF)) / 2;
        final int green = (((firstColor >>> 8) & 0xFF) + ((secondColor >>> 8) & 0xFF)) / 2;
        final int blue = ((firstColor & 0xFF) + (secondColor & 0xFF)) / 2;
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    public static float alpha(final int color) {
        // Always returns 1.0F, since fullAlpha sets the top byte to 255.
        return ((fullAlpha(color) >>> 24) & 0xFF) / 255.0F;
    }

    public static float red(final int color) {
        // Scales one byte to the range 0 to 1: for 0xFF8000, red is 255 / 255 = 1.0 and green is
        // 128 / 255, about 0.502.
        return ((fullAlpha(color) >>> 16) & 0xFF) / 255.0F;
    }

    public static float green(final int color) {
        return ((fullAlpha(color) >>> 8) & 0xFF) / 255.0F;
    }

    public static float blue(final int color) {
        return (fullAlpha(color) & 0xFF) / 255.0F;
    }

    public static int getItemColor(final ItemStack stack, final int defaultColor) {
        // If the stack has no display tag, or the tag holds no numeric color entry, defaultColor
        // is returned.
        final CompoundTag tag = stack.m_41737_("display");
        // 99 matches any numeric tag type
        return tag != null && tag.m_128425_("color", 99) ? tag.m_128451_("color") : defaultColor;
    }

    public static void setItemColor(final ItemStack stack, final int color) {
        stack.m_41698_("display").m_128405_("color", color);
    }

    public static int getBlockColor(final BlockEntity blockEntity, final int defaultColor) {
        // Any block entity that does not implement ColoredBlockEntity gets defaultColor, and so
        // does null, since instanceof is false for null.
        if (blockEntity instanceof ColoredBlockEntity coloredBlockEntity) {
            return coloredBlockEntity.getColor(defaultColor);
        }

        return defaultColor;
    }

    public static void syncColoredBlockEntity(final BlockEntity blockEntity) {
        if (blockEntity == null) {
            return;
        }

        blockEntity.m_6596_();

        final Level level = blockEntity.m_58904_();
        if (level != null) {
            final BlockPos pos = blockEntity.m_58899_();
            final BlockState state = blockEntity.m_58900_();
            // block update flags: 1 | 2 | 8 | 16
            final int flags = 27;
            level.m_7260_(pos, state, state, flags);
            // Only when f_46443_ is false does it also tell the ServerLevel's chunk source about
            // pos and call m_7731_ with the same flags.
            if (!level.f_46443_) {
                if (level instanceof ServerLevel serverLevel) {
                    serverLevel.m_7726_().m_8450_(pos);
                }
                level.m_7731_(pos, state, flags);
            }
        }
    }

    public static void refreshClientRender(final BlockEntity blockEntity) {
        if (blockEntity == null) {
            return;
        }

        final Level level = blockEntity.m_58904_();
        // Runs only when f_46443_ is true, the case the branch in syncColoredBlockEntity skips. It
        // passes the same state as both the old and the new state.
        if (level == null || !level.f_46443_) {
            return;
        }

        final BlockPos pos = blockEntity.m_58899_();
        final BlockState state = blockEntity.m_58900_();
        // block update flags: 1 | 2 | 8
        final int flags = 11;
        level.m_7260_(pos, state, state, flags);
    }

    public interface ColoredBlockEntity {
        int getColor(int defaultColor);

        void setColor(int color);
    }
}
