/*
 * Raises the main-hand attack damage of tool-tier-tagged items to a per-tier floor, or to a fixed
 * per-item value from OVERRIDES. The tier floor is reduced for fast weapons and for mining tools,
 * then raised for unique items and by awakening multipliers read from the stack's NBT. Running at
 * the lowest priority lets it sum the ADDITION modifiers that other handlers have already added.
 * It adds one ADDITION modifier covering only the shortfall. The code treats total damage as that
 * modifier sum plus one.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.brutality;

import java.util.Map;
import java.util.UUID;

import net.goo.brutality.item.base.BrutalityThrowingItem;
import net.goo.brutality.item.base.BrutalityTridentItem;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.NonNull;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BrutalityWeaponTweaks {

    /**
     * This fixed id tags the single modifier this class adds.
     */
    private static final UUID BRUTALITY_BUFF_UUID = UUID.fromString("c3d4e5f6-a7b8-4c9d-0e1f-2a3b4c5d6e7f");

    /**
     * Attack speed is this base plus the item's ADDITION speed modifiers.
     */
    private static final double BASE_ATTACK_SPEED = 4.0;
    private static final double MIN_ATTACK_SPEED = 0.25;
    private static final double REFERENCE_ATTACK_SPEED = 1.8;
    /**
     * Mining tools receive 40% of their tier floor.
     */
    private static final double MINING_TOOL_SHARE = 0.40;

    private static boolean isMiningTool(@NonNull ItemStack stack) {
        Item item = stack.m_41720_();
        // Axes and hoes are excluded, so they keep the full floor.
        return item instanceof DiggerItem && !(item instanceof AxeItem) && !(item instanceof HoeItem);
    }

    private record Tier(TagKey<Item> tag, double floor) {}

    /**
     * An item in several tags gets the highest matching floor, because the loop takes the maximum
     * and order does not matter.
     */
    private static final Tier[] TIERS = {
            new Tier(tag("forge:iron_tools"), 6.0),
            new Tier(tag("forge:golden_tools"), 8.0),
            new Tier(tag("forge:emerald_tools"), 11.0),
            new Tier(tag("forge:diamond_tools"), 14.0),
            new Tier(tag("forge:netherite_tools"), 18.0),
            new Tier(tag("forge:elvenite_tools"), 24.0),
            new Tier(tag("forge:voiderite_tools"), 31.0),
            new Tier(tag("forge:bloody_tools"), 40.0),
            new Tier(tag("forge:helionite_tools"), 50.0)
    };

    private static final TagKey<Item> NO_FLOOR = tag("linggango_tweaks:no_damage_floor");

    private static final TagKey<Item> SIMPLY_SWORDS_UNIQUES = tag("simplyswords:uniques");
    private static final TagKey<Item> SIMPLY_MORE_UNIQUES = tag("simplymore:uniques");

    private static final double UNIQUE_BONUS = 1.15;

    private static final String AWAKENING_DAMAGE_SCALE = "SimplySwordsAwakeningDamageScale";
    private static final String AWAKENING_SPEED_SCALE = "SimplySwordsAwakeningSpeedScale";

    /**
     * Reads the scale only when the key holds a tag of type 5; a missing key, another type, zero
     * or a negative value gives 1.0, which is neutral when used as a multiplier or divisor.
     */
    private static double awakeningScale(ItemStack stack, String key) {
        var nbt = stack.m_41783_();
        if (nbt == null || !nbt.m_128425_(key, 5)) return 1.0;
        double scale = nbt.m_128457_(key);
        return scale > 0 ? scale : 1.0;
    }

    private static final Map<String, Double> OVERRIDES = Map.of(
            "brutality:royal_guardian_sword", 70.0,
            "brutality:amaterasu", 17.0,
            "brutality:tsukuyomi", 17.0
    );

    private static TagKey<Item> tag(String id) {
        return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(id));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onAttributeModifier(@NonNull ItemAttributeModifierEvent event) {
        if (event.getSlotType() != EquipmentSlot.MAINHAND) return;

        ItemStack stack = event.getItemStack();

        ResourceLocation name = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (name == null) return;
        if (stack.m_204117_(NO_FLOOR)) return;
        if (stack.m_41720_() instanceof BrutalityThrowingItem) return;
        if (stack.m_41720_() instanceof BrutalityTridentItem) return;

        double baseDamage = 0.0;
        // Only ADDITION modifiers count; other operations are ignored here.
        for (AttributeModifier mod : event.getModifiers().get(Attributes.f_22281_)) {
            if (mod.m_22217_() == AttributeModifier.Operation.ADDITION) baseDamage += mod.m_22218_();
        }

        // Items with no added damage still go on if they are mining tools.
        if (baseDamage <= 0 && !isMiningTool(stack)) return;

        double target;
        Double override = OVERRIDES.get(name.toString());
        if (override != null) {
            // Override values are totals, so one is subtracted to match the modifier sum.
            target = override - 1.0;
        } else {
            double floor = 0.0;
            for (Tier tier : TIERS) {
                if (stack.m_204117_(tier.tag())) floor = Math.max(floor, tier.floor());
            }
            // Items with no tier tag are left unchanged.
            if (floor <= 0) return;

            double attackSpeed = BASE_ATTACK_SPEED;
            for (AttributeModifier mod : event.getModifiers().get(Attributes.f_22283_)) {
                if (mod.m_22217_() == AttributeModifier.Operation.ADDITION) attackSpeed += mod.m_22218_();
            }
            // Example: a -2.4 speed modifier gives 1.6. An awakening speed scale of 2 then gives
            // 0.8, and the result never goes below 0.25.
            attackSpeed = Math.max(attackSpeed / awakeningScale(stack, AWAKENING_SPEED_SCALE), MIN_ATTACK_SPEED);

            if (isMiningTool(stack)) floor *= MINING_TOOL_SHARE;

            // Faster weapons get less damage so their damage per second stays near the reference speed's.
            double dpsCap = (floor + 1.0) * REFERENCE_ATTACK_SPEED;
            // Example: floor 14 at speed 4 gives 27 / 4 - 1 = 5.75. At speed 1.6 it gives 15.875,
            // which is capped back to 14.
            target = Math.min(floor, dpsCap / attackSpeed - 1.0);

            // The unique bonus is applied after the speed cap, so uniques can exceed their tier
            // floor.
            if (stack.m_204117_(SIMPLY_SWORDS_UNIQUES) || stack.m_204117_(SIMPLY_MORE_UNIQUES)) target *= UNIQUE_BONUS;

            // The awakening damage scale multiplies the total damage, so it is applied to target +
            // 1.
            target = (target + 1.0) * awakeningScale(stack, AWAKENING_DAMAGE_SCALE) - 1.0;
        }

        // Only ever raises damage; items already at or above the target, including overrides, are
        // left as they are.
        if (target <= baseDamage) return;

        event.addModifier(Attributes.f_22281_, new AttributeModifier(
                BRUTALITY_BUFF_UUID,
                "Brutality Tier Floor",
                target - baseDamage,
                AttributeModifier.Operation.ADDITION
        ));
    }
}
