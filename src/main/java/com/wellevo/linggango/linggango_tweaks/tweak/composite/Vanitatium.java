package com.wellevo.linggango.linggango_tweaks.tweak.composite;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Helpers for Composite Material's Vanitatium gear. The marker interface is
 * looked up by reflection, so if it is missing the gear checks simply report
 * false instead of crashing.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Vanitatium {

    private static final EquipmentSlot[] ARMOR = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /**
     * Null when the mod is absent; every check on it must test for null first.
     */
    private static final Class<?> REPLACEABLE = find(
            "io.github.rcneg.compositematerial.common.accessor.IVanitatiumReplaceable");

    private static final ResourceLocation AMETHYST_SHIELD = new ResourceLocation("composite_material", "amethyst_shield");

    private Vanitatium() {
    }

    private static Class<?> find(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class is turned into null rather than an error.
            return null;
        }
    }

    /** Whether Composite Material's Vanitatium treatment applies to the stack. */
    public static boolean isGear(ItemStack stack) {
        // Matches the item, not the stack, against the marker interface.
        return REPLACEABLE != null && REPLACEABLE.isInstance(stack.m_41720_());
    }

    public static boolean isArmor(ItemStack stack) {
        return isGear(stack) && stack.m_41720_() instanceof ArmorItem;
    }

    /** Composite Material armor whose item id starts with "etherite_". */
    public static boolean isEtheriteArmor(ItemStack stack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Matched by registry id, so no reflection is needed and it works without the marker
        // interface.
        return stack.m_41720_() instanceof ArmorItem && id != null
                && id.m_135827_().equals("composite_material")
                && id.m_135815_().startsWith("etherite_");
    }

    /** Vanitatium armor in every armor slot. */
    public static boolean fullSet(LivingEntity entity) {
        for (EquipmentSlot slot : ARMOR) {
            // Any empty or non-Vanitatium slot fails the set.
            if (!isArmor(entity.m_6844_(slot))) {
                return false;
            }
        }
        return true;
    }

    /** A full Vanitatium set with no enchanted piece. */
    public static boolean unenchantedSet(LivingEntity entity) {
        if (!fullSet(entity)) {
            return false;
        }
        for (EquipmentSlot slot : ARMOR) {
            // Any enchanted piece disqualifies the whole set.
            if (entity.m_6844_(slot).m_41793_()) {
                return false;
            }
        }
        return true;
    }

    /** An amethyst shield in either hand stops the blocked damage type outright. */
    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        if (shieldStopsBoom(event.getEntity(), event.getSource())) event.setCanceled(true);
    }

    /** Whether the damage is of the blocked type and an amethyst shield is held
     *  in either hand. */
    public static boolean shieldStopsBoom(LivingEntity entity, DamageSource source) {
        // Only this one damage type can be stopped by the shield.
        if (!source.m_276093_(DamageTypes.f_268679_)) {
            return false;
        }
        // Either the main hand or the offhand counts; an empty hand just gives a non-matching id.
        return AMETHYST_SHIELD.equals(ForgeRegistries.ITEMS.getKey(entity.m_21205_().m_41720_()))
                || AMETHYST_SHIELD.equals(ForgeRegistries.ITEMS.getKey(entity.m_21206_().m_41720_()));
    }
}
