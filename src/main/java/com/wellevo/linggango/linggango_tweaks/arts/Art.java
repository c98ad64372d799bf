package com.wellevo.linggango.linggango_tweaks.arts;

import com.wellevo.linggango.linggango_tweaks.skill.ArtSkills;

import java.util.Set;

import net.bettercombat.api.WeaponAttributes;
import net.bettercombat.logic.WeaponRegistry;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.fml.ModList;

import org.jetbrains.annotations.Nullable;

/** The combat arts and the weapon categories that grant them. */
public enum Art {
    /**
     * The order of the constants is their ordinal, which byOrdinal looks up. Reordering or
     * inserting constants changes which art an ordinal means.
     */
    CLEAVE(
            "cleave",
            "simplyswords:iron_longsword",
            67, 44, 8, ArtClips.CLEAVE, false,
            "sword", "cutlass", "coral_blade", "spellbreaker", "axe"
    ),
    DEVASTATING_CUT(
            "devastating_cut",
            "simplyswords:iron_katana",
            136, 44, 12, ArtClips.DRAW_DASH, false,
            "katana"
    ),
    SKULLCRUSHER(
            "skullcrusher",
            "simplyswords:iron_claymore",
            204, 44, 14, ArtClips.SLAM_WINDUP, true,
            "claymore", "greatsword", "twin_blade", "greataxe", "heavy_axe", "double_axe", "truthseeker"
    ),
    FAULT_LINE(
            "fault_line",
            "simplyswords:iron_greathammer",
            272, 44, 14, ArtClips.FAULT_LEAP, false,
            "greathammer", "anchor"
    ),
    SMITE(
            "smite",
            "born_in_chaos_v1:skullbreaker_hammer",
            67, 92, 12, ArtClips.HOP, false,
            "mace", "hammer"
    ),
    IMPALE(
            "impale",
            "simplyswords:iron_rapier",
            136, 92, 10, ArtClips.STANCE, true,
            "rapier"
    ),
    SPEAR_THROW(
            "spear_throw",
            "minecraft:trident",
            204, 92, 8, ArtClips.AIM, true,
            "spear", "trident"
    ),
    CHARGE(
            "charge",
            "simplyswords:iron_spear",
            272, 92, 12, ArtClips.CHARGE, true,
            "lance"
    ),
    SUNDER(
            "sunder",
            "simplyswords:iron_halberd",
            67, 140, 12, ArtClips.SUNDER_RISE, false,
            "glaive", "halberd", "warglaive", "sickle"
    ),
    DAGGER_TOSS(
            "dagger_toss",
            "simplyswords:iron_sai",
            204, 140, 5, ArtClips.TOSS, false,
            "dagger", "soul_knife", "sai", "chakram"
    ),
    POUNCE(
            "pounce",
            "mythsandlegends:molten_fist",
            272, 140, 10, ArtClips.LEAP, false,
            "fist", "claw"
    ),
    REAPING_HOOK(
            "reaping_hook",
            "simplyswords:iron_scythe",
            136, 188, 12, ArtClips.REAP_HOOK, false,
            "scythe"
    ),
    SKYWARD_STRIKE(
            "skyward_strike",
            "simplymore:iron_quarterstaff",
            136, 140, 10, ArtClips.STAFF_RISE, false,
            "staff", "battlestaff", "quarterstaff"
    ),
    /**
     * SHIELD has no categories, so of never returns it. Only active picks it, while blocking.
     */
    SHIELD(
            "shield",
            "minecraft:shield",
            204, 188, 12, ArtClips.SHIELD_CHARGE, true
    );

    /**
     * The array is cached once so lookups by ordinal do not copy values() each time.
     */
    private static final Art[] VALUES = values();

    public final String id;
    /** The item id whose texture serves as the art's icon. */
    public final String icon;
    public final int x;
    public final int y;
    public final int cooldownTicks;
    public final int startClip;

    /** Whether the art's starting clip is held rather than played once. */
    public final boolean held;
    private final Set<String> categories;

    Art(String id, String icon, int x, int y, int cooldownSeconds, int startClip, boolean held, String... categories) {
        this.id = id;
        this.icon = icon;
        this.x = x;
        this.y = y;
        // Seconds become ticks at 20 per second, so CLEAVE's 8 seconds become 160 ticks.
        this.cooldownTicks = cooldownSeconds * 20;
        this.startClip = startClip;
        this.held = held;
        // Set.of rejects duplicates and nulls. Two equal categories in one constant would fail
        // during class initialisation.
        this.categories = Set.of(categories);
    }

    @Nullable
    public static Art byOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : null;
    }

    /**
     * The art that currently applies: the shield art while blocking with a shield and a rank in
     * it, the main hand's art otherwise.
     */
    @Nullable
    public static Art active(Player player) {
        if (shielding(player) && ArtSkills.rank(player, SHIELD) > 0) return SHIELD;
        return of(player.m_21205_());
    }

    public static boolean shielding(Player player) {
        return player.m_6117_() && player.m_21211_().canPerformAction(ToolActions.SHIELD_BLOCK);
    }

    /**
     * The weapon's art, or null when no art fits it. An empty hand pounces. Categories win when
     * Better Combat is loaded, weapon class stands in otherwise.
     */
    @Nullable
    public static Art of(ItemStack stack) {
        if (stack.m_41619_()) return POUNCE;
        String category = BETTER_COMBAT ? Combat.category(stack) : null;
        // Once Better Combat gives a category, the weapon class fallback is skipped, even when no
        // art matches that category. For example, a sword with an unlisted category gets no art.
        if (category != null) {
            // The scan follows declaration order, so the first art listing a category wins when
            // several share it.
            for (Art art : VALUES) {
                if (art.categories.contains(category)) return art;
            }
            return null;
        }
        if (stack.m_41720_() instanceof SwordItem || stack.m_41720_() instanceof AxeItem) return CLEAVE;
        if (stack.m_41720_() instanceof TridentItem) return SPEAR_THROW;
        return null;
    }

    /**
     * The weapon's attack range from Better Combat, 0 when it has no registered attributes or
     * the mod is absent.
     */
    public static double attackRange(ItemStack stack) {
        return BETTER_COMBAT ? Combat.range(stack) : 0;
    }

    /**
     * Whether Better Combat is loaded; its API is only reached through Combat, so that class is
     * only linked while the mod is present.
     */
    private static final boolean BETTER_COMBAT = ModList.get().isLoaded("bettercombat");

    /**
     * This holds every Better Combat reference, so the fields above stay linkable when the mod is
     * absent.
     */
    private static final class Combat {
        @Nullable
        static String category(ItemStack stack) {
            WeaponAttributes attributes = WeaponRegistry.getAttributes(stack);
            return attributes == null ? null : attributes.category();
        }

        static double range(ItemStack stack) {
            WeaponAttributes attributes = WeaponRegistry.getAttributes(stack);
            return attributes == null ? 0 : attributes.attackRange();
        }
    }
}
