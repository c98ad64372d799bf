/*
 * Reads sprite PNGs from the client's resources through Atlases.find, encodes images back to PNG
 * bytes, and computes a sprite's average colour in HSB. Missing or undecodable files come back
 * from load as null, and averageHsb turns that into a fixed fallback colour.
 */
package com.wellevo.linggango.linggango_tweaks.foliage.util;

import com.wellevo.linggango.linggango_tweaks.foliage.model.Hsb;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

public final class Sprites {
    private Sprites() {}

    // Decoded source sprite png, or null if absent/unreadable.
    public static @Nullable BufferedImage load(@NonNull ResourceLocation pngLocation) {
        Resource resource = Atlases.find(pngLocation);
        if (resource == null) return null;
        // try-with-resources closes the stream on every path; ImageIO.read also returns null when
        // no installed reader accepts the data, which callers see the same as a missing file.
        try (InputStream in = resource.m_215507_()) {
            return ImageIO.read(in);
        } catch (IOException e) {
            return null;
        }
    }

    // Encodes image as PNG bytes.
    public static byte @NonNull [] toPng(@NonNull BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An IOException is passed to the caller rather than caught as in load.
        ImageIO.write(image, "PNG", out);
        return out.toByteArray();
    }

    // Circular-mean hue plus mean saturation/brightness of the opaque pixels of pngLocation.
    public static @NonNull Hsb averageHsb(@NonNull ResourceLocation pngLocation) {
        BufferedImage image = load(pngLocation);
        // Hue 0, saturation 0, brightness 1 is returned both here and when no pixel is fully
        // opaque, which also keeps the division by numOpaque away from zero.
        if (image == null) return new Hsb(0f, 0f, 1f);

        int numOpaque = 0;
        double sumHueX = 0, sumHueY = 0;
        float sumSaturation = 0, sumBrightness = 0;

        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++) {
                int pixel = image.getRGB(x, y);
                // getRGB returns ARGB, so the top byte is alpha; only fully opaque pixels count,
                // and semi-transparent ones are skipped.
                if (((pixel >> 24) & 0xFF) != 255) continue;

                Hsb hsb = Hsb.fromRgb(pixel);
                numOpaque++;
                // Hue is averaged as an angle: it is shifted by half a turn, placed on the unit
                // circle and summed as x and y, so hues near both ends of the range do not average
                // to the middle.
                sumHueX += Math.cos((hsb.hue() - 0.5) * Math.PI * 2);
                sumHueY += Math.sin((hsb.hue() - 0.5) * Math.PI * 2);
                sumSaturation += hsb.saturation();
                sumBrightness += hsb.brightness();
            }
        if (numOpaque == 0) return new Hsb(0f, 0f, 1f);

        // atan2 returns -pi..pi, and dividing by 2pi then adding 0.5 maps that back to 0..1; for
        // hues 0.95 and 0.05 the sums are (2cos(0.9pi), 0), atan2 returns pi, and the average is
        // 1.0, the same hue as 0, not 0.5.
        float avgHue = (float) (Math.atan2(sumHueY, sumHueX) / (Math.PI * 2) + 0.5);
        return new Hsb(avgHue, sumSaturation / numOpaque, sumBrightness / numOpaque);
    }

}
