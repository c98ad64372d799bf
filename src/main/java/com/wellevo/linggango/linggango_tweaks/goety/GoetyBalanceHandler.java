package com.wellevo.linggango.linggango_tweaks.goety;

import com.Polarice3.Goety.common.entities.boss.Apostle;
import com.Polarice3.Goety.common.entities.neutral.Owned;
import com.Polarice3.Goety.utils.ModDamageSource;
import com.Polarice3.Goety.utils.SEHelper;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import z1gned.goetyrevelation.entitiy.WitherServant;

/**
 * Balance tweaks for Goety fights.
 *
 * <ol>
 *   <li>Wither servants owned by an Apostle drop no {@code Items.f_42686_}.</li>
 *   <li>A player wearing a full {@code apocalyptium} armor set gets a second share of every
 *       kill's soul value.</li>
 *   <li>The same set cuts melee and projectile damage by up to a fixed fraction, scaled by
 *       how full the wearer's souls are.</li>
 * </ol>
 *
 * <p>Each apocalyptium armor piece gets a tooltip line describing the set bonus.</p>
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class GoetyBalanceHandler {

    /** Damage reduction at full Soul Capacity. */
    private static final float REAPER_MAX_REDUCTION = 0.15f;

    /**
     * Only the four armor slots count toward the set.
     */
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST,
            EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private GoetyBalanceHandler() {
    }

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof WitherServant servant)) return;
        // Only servants whose true owner is an Apostle lose the drop; other Wither servants drop
        // it as usual.
        if (!(((Owned) servant).getTrueOwner() instanceof Apostle)) return;
        event.getDrops().removeIf(drop -> drop.m_32055_().m_150930_(Items.f_42686_));
    }

    /** A second share of each kill's soul value. */
    @SubscribeEvent
    public static void onReaperKill(LivingDeathEvent event) {
        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        if (player.m_9236_().f_46443_) return;
        if (!fullApocalyptium(player)) return;

        // Paid in addition to the normal soul payout, which is what makes this a second share.
        int souls = SEHelper.getSoulGiven(event.getEntity());
        if (souls > 0) SEHelper.increaseSouls(player, souls);
    }

    /**
     * Melee and projectile hits are cut by up to {@link #REAPER_MAX_REDUCTION}, scaled by how
     * full the wearer's Soul Capacity is.
     */
    @SubscribeEvent
    public static void onReaperHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().f_46443_) return;
        if (!physical(event.getSource())) return;
        if (!fullApocalyptium(player)) return;

        // Fill ratio is capped at 1, so souls above capacity give no more than the 15% cut. For
        // example, at half capacity the hit is reduced by 7.5%.
        float charge = Math.min(1f, (float) SEHelper.getSoulAmountInt(player)
                / SoulBridges.soulCapacity(player));
        // The multiplier stays between 0.85 and 1.
        event.setAmount(event.getAmount() * (1f - REAPER_MAX_REDUCTION * charge));
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        if (!apocalyptium(event.getItemStack())) return;
        // The 15% in this text must be kept in sync with REAPER_MAX_REDUCTION.
        event.getToolTip().add(Component.m_237113_("§5Soul Reaper §8(full set)§5: "
                + "kills pay §6a second share of souls§5, and melee and projectile hits "
                + "deal up to §615%§5 less damage the fuller your souls are"));
    }

    /** Melee and projectile hits the set's reduction applies to. */
    private static boolean physical(DamageSource source) {
        // Damage in the bypass-armor tag is always excluded, even if it would otherwise count as
        // physical.
        if (source.m_269533_(DamageTypeTags.f_268738_)) return false;
        return source.m_269533_(DamageTypeTags.f_268524_)
                || ModDamageSource.physicalAttacks(source);
    }

    private static boolean fullApocalyptium(Player player) {
        for (EquipmentSlot slot : ARMOR) {
            if (!apocalyptium(player.m_6844_(slot))) return false;
        }
        return true;
    }

    private static boolean apocalyptium(ItemStack stack) {
        if (stack.m_41619_()) return false;
        Item item = stack.m_41720_();
        if (!(item instanceof ArmorItem)) return false;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        // Any armor item in the goety_revelation namespace whose path starts with apocalyptium_
        // counts as part of the set.
        return id != null && id.m_135827_().equals("goety_revelation")
                && id.m_135815_().startsWith("apocalyptium_");
    }
}
