package com.wellevo.linggango.linggango_tweaks.parry;

import com.google.common.collect.Multimap;

import java.util.Locale;
import java.util.Set;

import net.bettercombat.api.WeaponAttributes;
import net.bettercombat.logic.WeaponRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.UseAnim;

/**
 * How a held loadout blocks, at three levels:
 * <ul>
 *   <li>{@link Guard} — the parry window adjustment.</li>
 *   <li>{@link Style} — which stance clip shows it.</li>
 *   <li>{@link Stance} — style plus the arm doing the parry.</li>
 * </ul>
 */
public final class ParryWeapon {

    /**
     * Guard class of the held loadout, with its parry window bonus in ticks.
     */
    public enum Guard {
        BARE(-2, "bare"),            // empty hands
        SHIELD(2, "shield"),         // shields get the widest window
        LIGHT(0, "light"),           // ordinary melee weapons
        HEAVY(-1, "heavy");          // slow weapons: a narrower window

        public final int windowBonus;
        public final String id;

        Guard(int windowBonus, String id) {
            this.windowBonus = windowBonus;
            this.id = id;
        }
    }

    /**
     * The stance poses, each with its animation clip name and the number of hands it uses.
     */
    public enum Style {
        BARE("parry_bare", 0),
        SHIELD("parry_shield", 0),
        SWORD("parry_sword", 1),
        SWORD_2H("parry_sword_2h", 2),
        AXE("parry_axe", 1),
        AXE_2H("parry_axe_2h", 2),
        GREAT("parry_great", 2),
        POLE("parry_pole", 1),
        POLE_2H("parry_pole_2h", 2),
        DUAL("parry_dual", 1);

        public final String clip;
        public final int hands;

        Style(String clip, int hands) {
            this.clip = clip;
            this.hands = hands;
        }
    }

    /** Style plus the hand that performs the parry. */
    public record Stance(Style style, HumanoidArm arm) {

        /** True when the parry arm is the left one; inverted for shield stances. */
        public boolean mirrored() {
            // Shield stances flip the sense, so a left-arm shield is not mirrored and a right-arm
            // shield is.
            return (arm == HumanoidArm.LEFT) != (style == Style.SHIELD);
        }

        public static Stance of(LivingEntity parrier) {
            HumanoidArm main = parrier.m_5737_();
            ItemStack mainHand = parrier.m_21205_();
            // Stance classification never treats a blocking sword as a shield, unlike the guard
            // used for windows.
            Guard mainGuard = classify(mainHand, false);
            Guard offGuard = classify(parrier.m_21206_(), false);
            // The off-hand shield is checked before anything in the main hand, matching the
            // priority in the guard lookup.
            if (offGuard == Guard.SHIELD) {
                // off-hand shield: the parry uses the opposite arm
                return new Stance(Style.SHIELD, main.m_20828_());
            }
            if (mainGuard == Guard.SHIELD) {
                return new Stance(Style.SHIELD, main);
            }
            if (mainGuard == Guard.BARE) {
                return new Stance(Style.BARE, main);
            }
            // Shape first, hands second.
            Shape shape = Shape.of(mainHand, mainGuard);
            boolean twoHands = twoHanded(mainHand);
            if (shape == Shape.GREAT) {
                return new Stance(Style.GREAT, main);
            }
            if (shape == Shape.POLE) {
                return new Stance(twoHands ? Style.POLE_2H : Style.POLE, main);
            }
            if (shape == Shape.HAFT) {
                return new Stance(twoHands ? Style.AXE_2H : Style.AXE, main);
            }
            // Two-handed blades take precedence over dual wielding.
            if (twoHands) {
                return new Stance(Style.SWORD_2H, main);
            }
            // A bare or shield off hand never counts as dual; shields were already handled above.
            if (offGuard == Guard.LIGHT || offGuard == Guard.HEAVY) {
                return new Stance(Style.DUAL, main);       // a weapon in each hand
            }
            return new Stance(Style.SWORD, main);
        }

        private static boolean twoHanded(ItemStack stack) {
            WeaponAttributes attrs = WeaponRegistry.getAttributes(stack);
            return attrs != null && attrs.isTwoHanded();
        }
    }

    /** What the weapon looks like — the pose axis. Categories are Better Combat's. */
    private enum Shape {
        BLADE, HAFT, GREAT, POLE;

        private static final Set<String> POLE_CATEGORIES = Set.of(
                "spear", "great_spear", "glaive", "halberd", "battlestaff", "staff",
                "quarterstaff", "lance", "trident", "polearm", "pike", "naginata", "scythe");
        private static final Set<String> GREAT_CATEGORIES = Set.of(
                "claymore", "greatsword", "great_sword", "ultra_greatsword", "zweihander",
                "nodachi", "anchor");
        private static final Set<String> HAFT_CATEGORIES = Set.of(
                "axe", "greataxe", "great_axe", "heavy_axe", "double_axe",
                "mace", "hammer", "greathammer", "great_hammer", "ultra_hammer",
                "pickaxe", "club", "flail", "hatchet", "bludgeon");

        /**
         * Better Combat category and pose are checked first, in pole, great, haft order, so an
         * item matching several sets takes the first. Pose matches are substring matches.
         */
        static Shape of(ItemStack stack, Guard guard) {
            WeaponAttributes attrs = WeaponRegistry.getAttributes(stack);
            if (attrs != null) {
                String category = attrs.category() == null ? ""
                        : attrs.category().toLowerCase(Locale.ROOT);
                String pose = attrs.pose() == null ? ""
                        : attrs.pose().toLowerCase(Locale.ROOT);
                if (POLE_CATEGORIES.contains(category) || pose.contains("polearm") || pose.contains("scythe")) {
                    return POLE;
                }
                if (GREAT_CATEGORIES.contains(category) || pose.contains("great_sword") || pose.contains("greatsword")) {
                    return GREAT;
                }
                if (HAFT_CATEGORIES.contains(category) || pose.contains("heavy")
                        || pose.contains("greataxe") || pose.contains("greathammer")) {
                    return HAFT;
                }
                // Any other named Better Combat category counts as a blade.
                if (!category.isEmpty()) {
                    return BLADE;
                }
            }
            if (stack.m_41720_() instanceof TridentItem) {
                return POLE;
            }
            if (stack.m_41720_() instanceof AxeItem
                    || stack.m_41720_() instanceof PickaxeItem
                    || stack.m_41720_() instanceof HoeItem) {
                return HAFT;
            }
            // Without any other signal, a heavy guard maps to the haft pose and everything else to
            // blade.
            return guard == Guard.HEAVY ? HAFT : BLADE;   // unlisted heavies default to haft
        }
    }

    /**
     * Unlike the stance, this guard lookup counts a blocking sword as a shield in either hand.
     */
    public static Guard of(LivingEntity parrier) {
        Guard mainHand = classify(parrier.m_21205_());
        Guard offhand = classify(parrier.m_21206_());
        // An off-hand shield takes the guard over whatever the main hand holds.
        if (offhand == Guard.SHIELD) {
            return Guard.SHIELD;
        }
        return mainHand;
    }

    /** Armor tier item tags, lowest to highest. */
    private static final String[] ARMOR_TIERS = {
            "forge:iron_armor", "forge:golden_armor", "forge:emerald_armor",
            "forge:diamond_armor", "forge:netherite_armor", "forge:elvenite_armor",
            "forge:voiderite_armor", "forge:bloody_armor", "forge:helionite_armor"
    };

    /** The highest tier tag the stack carries, or -1 if none or the stack is empty. */
    private static int tierOf(ItemStack stack) {
        // Without a tier tag the result stays -1.
        if (stack.m_41619_()) {
            return -1;
        }
        int best = -1;
        // The loop keeps the last matching index, so the order of the array defines which tier
        // wins when a stack carries several tags.
        for (int t = 0; t < ARMOR_TIERS.length; t++) {
            ResourceLocation id = ResourceLocation.m_135820_(ARMOR_TIERS[t]);
            if (id != null && stack.m_204117_(TagKey.m_203882_(Registries.f_256913_, id))) {
                best = t;
            }
        }
        return best;
    }

    public static int armorTier(LivingEntity parrier) {
        // Reports the weakest piece's tier; an untagged piece makes the whole set -1.
        int worst = Integer.MAX_VALUE;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) {
                ItemStack piece = parrier.m_6844_(slot);
                if (piece.m_41619_()) {
                    return -1;   // any missing piece forfeits the tier
                }
                worst = Math.min(worst, tierOf(piece));
            }
        }
        // Only reached unchanged when no slot has the armor type.
        return worst == Integer.MAX_VALUE ? -1 : worst;
    }

    /**
     * True only when every armor slot is filled and either the lowest worn tier
     * reaches the required tier or the total armor value reaches the fallback.
     */
    public static boolean armorMeets(LivingEntity target, int tierRequired, double armorFloor) {
        // The empty-slot check comes first so the armor-value fallback cannot pass with a missing
        // piece.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR
                    && target.m_6844_(slot).m_41619_()) {
                return false;
            }
        }
        return armorTier(target) >= tierRequired
                || target.m_21133_(Attributes.f_22284_) >= armorFloor;
    }

    private static Guard classify(ItemStack stack) {
        return classify(stack, true);
    }

    private static final TagKey<Item> PARRY_WEAPONS = TagKey.m_203882_(
            Registries.f_256913_,
            new ResourceLocation("linggango_tweaks", "parry_weapons"));

    /**
     * Summonity's whip and summoning item classes, when that mod is present.
     */
    private static final Class<?>[] SUMMON_WEAPONS = summonWeapons();

    private static Class<?>[] summonWeapons() {
        try {
            return new Class<?>[] {
                    Class.forName("com.fevzi.summonity.item.WhipItem"),
                    Class.forName("com.fevzi.summonity.item.SummoningItem")
            };
        } catch (ClassNotFoundException optional) {
            // Without that mod the array is empty and no item matches it.
            return new Class<?>[0];
        }
    }

    private static boolean summonWeapon(ItemStack stack) {
        for (Class<?> summonWeapon : SUMMON_WEAPONS) {
            if (summonWeapon.isInstance(stack.m_41720_())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order matters: empty, then shield or blocking item, then the tag or summon classes, then the
     * damage and speed modifiers.
     */
    private static Guard classify(ItemStack stack, boolean blockingSwordIsShield) {
        if (stack.m_41619_()) {
            return Guard.BARE;
        }
        // Shields and blocking items guard as shields; blocking swords only when allowed.
        if (stack.m_41720_() instanceof ShieldItem || (stack.m_41780_() == UseAnim.BLOCK
                && (blockingSwordIsShield || !(stack.m_41720_() instanceof SwordItem)))) {
            return Guard.SHIELD;
        }
        if (summonWeapon(stack) || stack.m_204117_(PARRY_WEAPONS)) {
            return Guard.LIGHT;
        }
        // Otherwise judge by the main-hand additive damage and attack speed modifiers.
        double damage = 0;
        double speed = 0;
        // Only additive modifiers count, so multiplicative bonuses never shift the guard.
        Multimap<Attribute, AttributeModifier> mods = stack.m_41638_(EquipmentSlot.MAINHAND);
        for (AttributeModifier modifier : mods.get(Attributes.f_22281_)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                damage += modifier.m_22218_();
            }
        }
        for (AttributeModifier modifier : mods.get(Attributes.f_22283_)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                speed += modifier.m_22218_();
            }
        }
        // An item with no added damage is still a light guard if it is a tiered tool or has Better
        // Combat attributes; otherwise it parries as bare hands.
        if (damage <= 0) {
            return meleeWeapon(stack) ? Guard.LIGHT : Guard.BARE;
        }
        // Additive speed of -2.9 or lower marks a heavy weapon.
        return speed <= -2.9 ? Guard.HEAVY : Guard.LIGHT;
    }

    private static boolean meleeWeapon(ItemStack stack) {
        return stack.m_41720_() instanceof TieredItem
                || WeaponRegistry.getAttributes(stack) != null;
    }

    private ParryWeapon() {}
}
