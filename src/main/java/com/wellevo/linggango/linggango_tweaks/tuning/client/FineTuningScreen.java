package com.wellevo.linggango.linggango_tweaks.tuning.client;

import com.wellevo.linggango.class_enhancement.client.ui.Coffee;
import com.wellevo.linggango.class_enhancement.client.ui.CoffeeScreen;
import com.wellevo.linggango.class_enhancement.client.ui.Gfx;
import com.wellevo.linggango.linggango_tweaks.network.FineTuningPacket;
import com.wellevo.linggango.linggango_tweaks.network.NetworkHandler;
import com.wellevo.linggango.linggango_tweaks.tuning.FineTuning;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

/**
 * The fine tuning menu, built on the class mod's {@link Coffee} kit.
 *
 * <p>Changes are sent to the server in a single packet when the screen is removed.
 */
@OnlyIn(Dist.CLIENT)
public class FineTuningScreen extends CoffeeScreen {

    private static final int PAD = 6;
    private static final int ROW_H = 26;    // ideal row height; layout() shrinks it to fit the window
    private static final int ROW_GAP = 4;
    private static final int SLIDER_W = 90;
    private static final int PERCENT_W = 30;
    private static final int BUTTON_W = 70;

    private static final Component TITLE = Component.m_237113_("Fine Tuning");
    private static final Component NOTE = Component.m_237113_("Only lowers, never raises");
    private static final Component RESET = Component.m_237113_("Reset All");
    private static final Component DONE = Component.m_237113_("Done");

    private final int count = FineTuning.STATS.size();
    /** Values when the screen opened or were last sent; unchanged values are not sent. */
    private final float[] initial = new float[count];
    /** What the sliders hold now; one packet goes out with these on close. */
    private final float[] values = new float[count];
    /** Per-row eased hover/active highlight. */
    private final float[] glow = new float[count];

    private final List<Slider> sliders = new ArrayList<>();

    private int ix, iw;       // inner content column
    private int rowY;         // first row's top
    private int rowH = ROW_H; // rows shorter than 24 drop the hint line

    public FineTuningScreen(Screen parent) {
        super(TITLE, parent);
        Player player = Minecraft.m_91087_().f_91074_;
        for (int i = 0; i < count; i++)
            values[i] = initial[i] = player == null ? 1F : FineTuning.snap(FineTuning.get(player, FineTuning.STATS.get(i)));
    }

    // ---------------------------------------------------------------- slider mapping
    // The slider's 0..1 range stands in for the permitted 10%..100%.

    private static double toSlider(float value) {
        // Maps 0.10 to 0 and 1.0 to 1. For example, 0.55 maps to 0.5.
        return (value - FineTuning.MIN) / (1F - FineTuning.MIN);
    }

    private static float fromSlider(double position) {
        return (float) (FineTuning.MIN + position * (1F - FineTuning.MIN));
    }

    // ---------------------------------------------------------------- layout

    /**
     * Caps the panel to the window, then shrinks the rows until a small window
     * can show every stat.
     */
    @Override
    protected void layout() {
        fw = Math.min(f_96543_ - 16, 320);
        int chrome = 67; // header, footer and padding
        // Fits all the rows in the window height, with row height kept between 14 and 26. For
        // example, with a height of 240 and 8 stats the result is (240-8-67+4)/8-4 = 17.
        rowH = Mth.m_14045_((f_96544_ - 8 - chrome + ROW_GAP) / count - ROW_GAP, 14, ROW_H);
        fh = chrome + count * (rowH + ROW_GAP) - ROW_GAP;
        fx = (f_96543_ - fw) / 2;
        fy = (f_96544_ - fh) / 2;
        ix = fx + 7 + PAD;
        iw = fw - 26;
        rowY = fy + 22 + PAD;

        sliders.clear();
        for (int i = 0; i < count; i++) {
            // Centres the 12-pixel-high slider vertically within its row.
            int y = rowY + i * (rowH + ROW_GAP) + (rowH - 12) / 2;
            sliders.add(m_142416_(new Slider(i, ix + iw - 8 - PERCENT_W - SLIDER_W, y, SLIDER_W, 12)));
        }

        int by = fy + fh - 7 - PAD - 20;
        m_142416_(new Coffee.Btn(ix, by, BUTTON_W, 20, RESET, b -> reset()));
        m_142416_(new Coffee.Btn(ix + iw - BUTTON_W, by, BUTTON_W, 20, DONE, b -> m_7379_()).primary());
    }

    private void reset() {
        for (Slider slider : sliders) slider.set(1F);
        Coffee.play(SoundEvents.f_12490_.m_203334_(), 0.8F, 0.5F);
    }

    // ---------------------------------------------------------------- lifecycle

    /** The game keeps running behind this screen. */
    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        // Nothing is sent when no value changed or when there is no connection to the server.
        if (Arrays.equals(values, initial) || f_96541_ == null || f_96541_.m_91403_() == null) return;
        // One packet for the whole screen; unchanged stats are sent as NaN.
        float[] payload = values.clone();
        for (int i = 0; i < count; i++)
            if (payload[i] == initial[i]) payload[i] = Float.NaN;
        NetworkHandler.CHANNEL.sendToServer(new FineTuningPacket(payload));
        // The sent values become the new baseline, so a second removal does not send them again.
        System.arraycopy(values, 0, initial, 0, count);
    }

    // ---------------------------------------------------------------- paint

    @Override
    protected void draw(GuiGraphics g, int mouseX, int mouseY, float partial) {
        Coffee.frame(g, fx, fy, fw, fh);

        float head = appear(0);
        int left = fx + PAD + 10 - Math.round((1F - head) * 8F);
        Coffee.diamond(g, left - 5, fy + 10, 13211455, head);
        if (head > 0.03F)
            g.m_280614_(f_96547_, TITLE, left + 2, fy + 7, Gfx.argb(head, 15841909), true);
        int hintX = fx + fw - PAD - 8 - f_96547_.m_92852_(NOTE);
        // The note is drawn only when it leaves at least 12 pixels of space after the title.
        if (hintX > left + 2 + f_96547_.m_92852_(TITLE) + 12)
            Coffee.text(g, f_96547_, NOTE, hintX, fy + 7, 7230792, head);

        for (int i = 0; i < count; i++) row(g, i, mouseX, mouseY);
        widgets(g, mouseX, mouseY, partial);
    }

    /** Rows cascade and slide in from the left; sliders share the ease. */
    private float rowAppear(int index) {
        // Each row starts appearing 35 units after the one above it, beginning 60 units after the
        // header.
        return appear(60 + index * 35);
    }

    /** A row: hover glow, with a slim sidebar marking tuned stats. */
    private void row(GuiGraphics g, int index, int mouseX, int mouseY) {
        FineTuning.Stat stat = FineTuning.STATS.get(index);
        Slider slider = sliders.get(index);
        int y = rowY + index * (rowH + ROW_GAP);
        boolean hovered = mouseX >= ix && mouseX < ix + iw && mouseY >= y && mouseY < y + rowH;
        glow[index] = Gfx.damp(glow[index], hovered || slider.m_198029_() ? 1F : 0F, 16F, dt);

        float reveal = rowAppear(index);
        // Nearly invisible rows are skipped. This return comes before the pose push, so the push
        // and pop stay balanced.
        if (reveal <= 0.03F) return;
        boolean tuned = values[index] < 1F;

        // Slide the row in from the left while it appears.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(Math.round((1F - reveal) * -10F), 0F, 0F);

        Coffee.well(g, ix, y, iw, rowH, glow[index], 0F);
        if (tuned) g.m_280509_(ix + 1, y + 1, ix + 3, y + rowH - 1, Gfx.argb(reveal, 13211455));

        int textRight = slider.m_252754_() - 8 - (ix + 8);
        // The hint line only fits in rows at least 24 pixels high.
        boolean twoLine = rowH >= 24;
        Coffee.text(g, f_96547_, Coffee.trim(f_96547_, stat.name(), textRight), ix + 8,
            twoLine ? y + 4 : y + (rowH - 8) / 2, tuned ? 15841909 : 15918802, reveal);
        if (twoLine)
            Coffee.text(g, f_96547_, Coffee.trim(f_96547_, stat.hint(), textRight), ix + 8, y + 15, 7230792, reveal);

        String percent = Math.round(values[index] * 100F) + "%";
        Coffee.text(g, f_96547_, percent, ix + iw - 8 - f_96547_.m_92895_(percent), y + (rowH - 8) / 2,
            tuned ? 15841909 : 11768962, reveal);

        g.m_280168_().m_85849_();
    }

    // ---------------------------------------------------------------- slider

    /** A snapping slider: track, fill and knob. */
    private final class Slider extends AbstractSliderButton {

        private final int index;

        Slider(int index, int x, int y, int w, int h) {
            super(x, y, w, h, CommonComponents.f_237098_, toSlider(FineTuningScreen.this.values[index]));
            this.index = index;
        }

        /** Sets the value and moves the knob to match. */
        void set(float value) {
            FineTuningScreen.this.values[index] = value;
            f_93577_ = toSlider(value);
        }

        @Override
        protected void m_5695_() {
            // No widget label; the row shows the name.
        }

        @Override
        protected void m_5697_() {
            // The raw knob position is snapped, and then the knob is moved to the snapped value.
            // The tick sound plays only when the value actually changes, and its pitch rises with
            // the value.
            float snapped = FineTuning.snap(fromSlider(f_93577_));
            if (snapped != FineTuningScreen.this.values[index])
                Coffee.play(SoundEvents.f_12490_.m_203334_(), 1.2F + snapped * 0.6F, 0.12F);
            set(snapped);
        }

        @Override
        public boolean m_7933_(int key, int scan, int mods) {
            // 263 and 262 are the GLFW codes for the left and right arrow keys. Each press moves
            // one STEP, and snap keeps the result within range.
            if (key != 263 && key != 262) return super.m_7933_(key, scan, mods); // arrows step
            set(FineTuning.snap(FineTuningScreen.this.values[index] + (key == 263 ? -FineTuning.STEP : FineTuning.STEP)));
            return true;
        }

        @Override
        public void m_87963_(@NotNull GuiGraphics g, int mouseX, int mouseY, float partial) {
            float reveal = rowAppear(index);
            if (reveal <= 0.03F) return;
            float heat = glow[index];

            // Slide with the row.
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(Math.round((1F - reveal) * -10F), 0F, 0F);

            int x = m_252754_(), cy = m_252907_() + f_93619_ / 2;
            Coffee.box(g, x, cy - 2, f_93618_, 5, 1704717, 1180682, 4530218);
            // Maps slider positions 0..1 onto x+4..x+w-4, so the 7-pixel knob drawn at fill-3
            // stays inside the track.
            int fill = x + 4 + (int) Math.round(f_93577_ * (f_93618_ - 8));
            if (fill > x + 1)
                g.m_280509_(x + 1, cy - 1, fill, cy + 2, Gfx.argb(reveal, Gfx.lerpColor(heat, 13211455, 15841909)));

            Coffee.button(g, fill - 3, m_252907_(), 7, f_93619_, heat, false, true, true);
            g.m_280168_().m_85849_();
        }
    }
}
