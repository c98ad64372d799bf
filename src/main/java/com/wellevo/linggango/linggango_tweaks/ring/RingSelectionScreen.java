package com.wellevo.linggango.linggango_tweaks.ring;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Shown once after the first class pick: the player picks a ring path (no ring, the cursed ring,
 * the virtue ring or both) and, for both rings, the mana source the chaos path draws on. The pick
 * goes to the server as a {@link RingPickPacket}; the stats screen reuses the path and source
 * descriptions.
 */
public class RingSelectionScreen extends Screen {

    /** One selectable path or mana source, with its stats-screen description. */
    public static final class RingDef {
        public final String id;
        public final ResourceLocation itemId;
        public final ResourceLocation texture;
        public final Component title;
        public final int themeColor;
        public final String shortDesc;
        public final String posName;
        public final String negName;
        public final List<String> blessings;
        public final List<String> curses;

        RingDef(String id, ResourceLocation itemId, ResourceLocation texture, String title, int themeColor, String shortDesc,
                String posName, String negName, List<String> blessings, List<String> curses) {
            this.id = id;
            this.itemId = itemId;
            this.texture = texture;
            this.title = Component.m_237113_(title);
            this.themeColor = themeColor;
            this.shortDesc = shortDesc;
            this.posName = posName;
            this.negName = negName;
            // Copies keep later changes to the passed lists out of the def, and a null entry is
            // rejected here.
            this.blessings = List.copyOf(blessings);
            this.curses = List.copyOf(curses);
        }
    }

    private static final int CURSED = 0xC0392B;
    private static final int VIRTUE = 0xF1C40F;
    private static final int NONE = 0x95A5A6;

    /** The chaos path is offered only once the world's difficulty has reached the chaos tier. */
    private final List<RingDef> paths = paths(ChaosRings.clientAllowed(Minecraft.m_91087_().f_91073_.m_9598_()));
    /**
     * Null while a path is being picked; holds the dual path while its mana source is picked.
     */
    private RingDef pending;

    public RingSelectionScreen() {
        super(Component.m_237115_("screen.linggango_tweaks.ring_selection"));
    }

    /**
     * The four paths in order none, cursed, virtue, both. The dual path is listed only when
     * {@code withDual} is set.
     */
    public static List<RingDef> paths(boolean withDual) {
        List<RingDef> out = new ArrayList<>();
        // Only the mana sources carry textures; every path passes null.
        out.add(new RingDef("none", new ResourceLocation("minecraft", "air"), null, "Ringless", NONE,
                "Walk without a ring's blessing or burden.", "Blessings", "Curses", List.of(), List.of()));
        // Ring ids are read from config each time paths() runs; one that doesn't parse shows as
        // air.
        out.add(new RingDef("cursed", id(TweaksConfig.RING_CURSED_ID.get()), null, "The Cursed Path", CURSED,
                "Power bought with suffering.", "Blessings", "Curses",
                List.of("Greater damage and looting", "Rarer loot from monsters"),
                List.of("Monsters are more hostile", "Reduced armor effectiveness")));
        out.add(new RingDef("virtue", id(TweaksConfig.RING_VIRTUE_ID.get()), null, "The Virtuous Path", VIRTUE,
                "Protection granted to the faithful.", "Blessings", "Burdens",
                List.of("Improved defence", "Faster recovery"),
                List.of("Weaker offence")));
        if (withDual) {
            // The chaos path shows the cursed ring's item.
            out.add(new RingDef("both", id(TweaksConfig.RING_CURSED_ID.get()), null, "The Chaos Path", ChaosRings.COLOR,
                    "Both rings, bound by a chosen source of mana.", "Blessings", "Curses",
                    List.of("Both rings' blessings", "Stores blocked damage as chaos charge"),
                    List.of("Both rings' curses", "Cursed ring grants no armor")));
        }
        return out;
    }

    /** The mana sources of the chaos path. */
    public static List<RingDef> sources() {
        // These ids must match RingPickPacket's accepted sources, or the server refuses the dual
        // pick.
        return List.of(
                new RingDef(ManaChoice.LP, new ResourceLocation("bloodmagic", "weak_blood_orb"),
                        new ResourceLocation("linggango_tweaks", "textures/gui/ring/lp.png"), "Life Essence", 0x9B1B1B,
                        "Draw on blood.", "Gains", "Costs", List.of("Spells draw on life essence"), List.of("Costs health")),
                new RingDef(ManaChoice.AURA, new ResourceLocation("naturesaura", "eye"),
                        new ResourceLocation("linggango_tweaks", "textures/gui/ring/aura.png"), "Aura", 0x5DBB63,
                        "Draw on the world's aura.", "Gains", "Costs", List.of("Spells draw on aura"), List.of("Drains the land")),
                new RingDef(ManaChoice.MANA, new ResourceLocation("irons_spellbooks", "mana"),
                        new ResourceLocation("linggango_tweaks", "textures/gui/ring/mana.png"), "Mana", 0x3A7BD5,
                        "Draw on your own mana.", "Gains", "Costs", List.of("Spells draw on mana"), List.of("Slower regeneration")));
    }

    /** The small heading above a path's title, or null for none. */
    public static String eyebrowFor(String id) {
        // Any other id, including "none" and the mana sources, has no heading; a null id throws.
        return switch (id) {
            case "cursed" -> "CURSED";
            case "virtue" -> "VIRTUOUS";
            case "both" -> "CHAOS";
            default -> null;
        };
    }

    private static ResourceLocation id(String raw) {
        ResourceLocation id = ResourceLocation.m_135820_(raw);
        return id != null ? id : new ResourceLocation("minecraft", "air");
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Buttons start 50 above center and step 24 (20 high plus a 4 gap), each 160 wide and
        // centered. Four paths span from 50 above to 42 below center.
        int y = f_96544_ / 2 - 50;
        // Which set of buttons appears depends only on pending.
        if (pending == null) {
            for (RingDef def : paths) {
                m_142416_(Button.m_253074_(def.title, b -> pick(def)).m_252987_(f_96543_ / 2 - 80, y, 160, 20).m_253136_());
                y += 24;
            }
        } else {
            for (RingDef source : sources()) {
                // The path sent is read from pending when the button is clicked.
                m_142416_(Button.m_253074_(source.title, b -> send(pending.id, source.id))
                        .m_252987_(f_96543_ / 2 - 80, y, 160, 20).m_253136_());
                y += 24;
            }
        }
    }

    private void pick(RingDef def) {
        if ("both".equals(def.id)) {
            // The dual path needs a mana source first.
            pending = def;
            m_232761_();
        } else {
            // A single path sends an empty source, which the server ignores.
            send(def.id, "");
        }
    }

    private void send(String path, String source) {
        RingPickPacket.CHANNEL.sendToServer(new RingPickPacket(path, source));
        m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // Once the dual path is pending, the heading switches to the source prompt.
        graphics.m_280653_(f_96547_, pending == null ? f_96539_ : Component.m_237115_("screen.linggango_tweaks.ring_source"),
                f_96543_ / 2, f_96544_ / 2 - 70, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6913_() {
        // The pick can't be skipped by Escape; "Ringless" is the way out.
        return false;
    }
}
