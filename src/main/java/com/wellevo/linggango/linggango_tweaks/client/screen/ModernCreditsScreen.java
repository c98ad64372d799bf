package com.wellevo.linggango.linggango_tweaks.client.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.glfw.GLFW;

/**
 * Replays the game's credits from the Extras menu: the sections of {@code texts/credits.json} roll up
 * the screen over a dark backdrop, faster while space is held, and the screen closes to the title
 * when the last line has left the top or on escape.
 */
@OnlyIn(Dist.CLIENT)
public class ModernCreditsScreen extends Screen {
    private static final ResourceLocation CREDITS = new ResourceLocation("minecraft", "texts/credits.json");
    /** Line height in pixels. */
    static final int LINE_H = 12;
    /** Scroll speed, pixels per tick, and the factor while space is held. */
    static final float SPEED = 0.5F;
    static final float FAST = 4.0F;

    private final List<Component> lines = new ArrayList<>();
    private float scroll;
    private boolean fast;

    public ModernCreditsScreen() {
        super(Component.m_237115_("credits_and_attribution.button.credits"));
    }

    @Override
    protected void m_7856_() {
        // The lines load only while the list is empty. If this runs again, the lines are not
        // appended a second time.
        if (lines.isEmpty()) {
            lines.addAll(load(Minecraft.m_91087_().m_91098_()));
        }
    }

    /** The credit lines: a heading per section, then each discipline's titles and names. */
    static List<Component> load(ResourceManager manager) {
        List<Component> out = new ArrayList<>();
        // Try-with-resources closes the reader on both success and failure.
        try (BufferedReader reader = manager.m_215597_(CREDITS)) {
            JsonArray sections = JsonParser.parseReader(reader).getAsJsonArray();
            for (JsonElement element : sections) {
                JsonObject section = element.getAsJsonObject();
                out.add(Component.m_237113_(section.get("section").getAsString()).m_130940_(ChatFormatting.YELLOW));
                out.add(Component.m_237119_());
                for (JsonElement d : section.getAsJsonArray("disciplines")) {
                    JsonObject discipline = d.getAsJsonObject();
                    // A missing "discipline" key counts as empty, and an empty name adds no
                    // heading line.
                    String name = discipline.has("discipline") ? discipline.get("discipline").getAsString() : "";
                    if (!name.isEmpty()) out.add(Component.m_237113_(name).m_130940_(ChatFormatting.GOLD));
                    for (JsonElement t : discipline.getAsJsonArray("titles")) {
                        JsonObject title = t.getAsJsonObject();
                        out.add(Component.m_237113_(title.get("title").getAsString()).m_130940_(ChatFormatting.GRAY));
                        for (JsonElement n : title.getAsJsonArray("names")) {
                            out.add(Component.m_237113_(n.getAsString()));
                        }
                    }
                    // A blank line follows each discipline and another follows each section.
                    // Sections end up two blank lines apart.
                    out.add(Component.m_237119_());
                }
                out.add(Component.m_237119_());
            }
        } catch (IOException | RuntimeException e) {
            out.clear();
            out.add(Component.m_237113_("Minecraft"));
        }
        return out;
    }

    /** The lines shown, top to bottom. */
    public List<Component> lines() {
        return lines;
    }

    /** Pixels scrolled so far. */
    public float scroll() {
        return scroll;
    }

    /** Whether every line has scrolled past the top of the screen. */
    boolean finished() {
        // Example: with f_96544_ = 240 and 100 lines, the limit is 240 + 100 × 12 = 1440 px. That
        // is just over 2880 ticks at 0.5 px, or 720 ticks at 2.0 px with space held.
        return scroll > f_96544_ + lines.size() * LINE_H;
    }

    @Override
    public void m_86600_() {
        scroll += fast ? SPEED * FAST : SPEED;
        if (finished()) m_7379_();
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Space is reported as handled, so it never reaches the default key handling.
        if (key == GLFW.GLFW_KEY_SPACE) {
            fast = true;
            return true;
        }
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public boolean m_7920_(int key, int scan, int mods) {
        // The release is never reported as handled. It only clears the fast flag.
        if (key == GLFW.GLFW_KEY_SPACE) fast = false;
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // The alpha byte is 0xFF, so the backdrop fully hides whatever is behind the screen.
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xFF0B0608);
        // The partial tick pushes the lines forward at the current speed, so they move smoothly
        // between ticks. At scroll 0 the first line starts at the bottom edge.
        float y = f_96544_ - scroll - partial * (fast ? SPEED * FAST : SPEED);
        for (Component line : lines) {
            // Only lines that overlap the visible band, from -LINE_H up to f_96544_, are drawn.
            if (y > -LINE_H && y < f_96544_) {
                g.m_280653_(f_96547_, line, f_96543_ / 2, (int) y, 0xFFFFFF);
            }
            y += LINE_H;
        }
    }
}
