/*
 * Forge event handlers that give Iron's Spellbooks staffs their enchantment and melee effects.
 * onAttack records the server tick of a strong staff swing in CHARGED. onHurt, which runs at the
 * lowest priority, consumes that record on the same tick. It then adds bolt damage scaled by spell
 * power, shortens spell cooldowns for SPELLSTRIKE, and refills mana for MANA_SIPHON. onAttributes
 * adds an ARCANE_FOCUS spell-power modifier to a main-hand staff. onHandChange mirrors an offhand
 * staff's spellbook attributes onto the player while the main hand holds no staff, and records
 * them in OFFHAND so they can be removed later.
 */
package com.wellevo.linggango.linggango_tweaks.enchant;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.capabilities.magic.CooldownInstance;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns;
import io.redspace.ironsspellbooks.item.weapons.StaffItem;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class StaffEnchantEvents {

    /**
     * Item tag irons_spellbooks:staff. It lets isStaff accept tagged items that are not StaffItem
     * subclasses.
     */
    private static final TagKey<Item> STAFF_TAG = TagKey.m_203882_(
            Registries.f_256913_, new ResourceLocation("irons_spellbooks", "staff"));

    /**
     * A fixed UUID, so every Arcane Focus modifier produced by onAttributes carries the same
     * identity.
     */
    private static final UUID FOCUS_UUID =
            UUID.fromString("6b1f3a52-8c4e-4d2b-9a71-3e5c0f9d2a64");

    /**
     * Tuning values. For example, SPELLSTRIKE 2 cuts each cooldown by 40 ticks, MANA_SIPHON 3
     * restores 2% + 12% = 14% of max mana, ARCANE_FOCUS 4 adds 0.2 MULTIPLY_BASE spell power, and
     * spell power 1.5 adds 6 bolt damage.
     */
    private static final int COOLDOWN_TICKS_PER_LEVEL = 20;
    private static final float MANA_FRACTION_PER_LEVEL = 0.04F;
    private static final double FOCUS_PER_LEVEL = 0.05;
    private static final float BASE_MANA_FRACTION = 0.02F;
    private static final double BOLT_PER_SPELL_POWER = 4.0;

    // XORed into mirrored modifier UUIDs so they don't clash with the staff's own mainhand modifiers
    private static final long OFFHAND_SALT = 0x0FF4_A4D5_A1F0_0000L;

    // Tick at which each player landed a fully charged staff swing
    private static final Map<ServerPlayer, Integer> CHARGED = new WeakHashMap<>();
    /**
     * Keeps exactly the modifiers applied to each player, so the next hand change can strip them
     * with m_22161_. Weak keys let an entry go away together with its player object.
     */
    private static final Map<Player, Multimap<Attribute, AttributeModifier>> OFFHAND =
            new WeakHashMap<>();

    private StaffEnchantEvents() {
    }

    /**
     * True for a StaffItem subclass or for any item carrying STAFF_TAG.
     */
    public static boolean isStaff(Item item) {
        return item instanceof StaffItem || item.m_204114_().m_203656_(STAFF_TAG);
    }

    /**
     * A weak swing or a non-staff weapon records nothing, but it also does not clear an older
     * entry. onHurt rejects stale entries through its tick comparison.
     */
    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!isStaff(player.m_21205_().m_41720_())
                || player.m_36403_(0.5F) < 0.9F) {
            return;
        }
        // Stores the player's current f_19797_. onHurt requires the same value, so only damage
        // dealt on the swing's own tick counts.
        CHARGED.put(player, player.f_19797_);
    }

    /**
     * Lowest priority lets every other handler cancel or rescale the hit first. The bolt is then
     * added to whatever amount they left.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurt(LivingHurtEvent event) {
        if (event.isCanceled() || event.getAmount() <= 0.0F) {
            return;
        }
        // Only hits whose source has a ServerPlayer as m_7640_ and whose type is
        // DamageTypes.f_268464_ continue.
        if (!(event.getSource().m_7640_() instanceof ServerPlayer player)
                || !event.getSource().m_276093_(DamageTypes.f_268464_)) {
            return;
        }
        // The entry is removed before the tick check, so each recorded swing is used at most once,
        // even when a later check returns early.
        Integer chargedAt = CHARGED.remove(player);
        // For example, an entry stored at 100 and a hurt event seen at 101 produce nothing.
        if (chargedAt == null || chargedAt != player.f_19797_) {
            return;
        }

        LivingEntity target = event.getEntity();
        // Armour stands and self-hits get no bonus, and the swing entry is already consumed by
        // this point.
        if (target instanceof ArmorStand || target == player) {
            return;
        }

        // The main hand is checked again because it may hold a different item than it did when the
        // swing was recorded.
        ItemStack staff = player.m_21205_();
        if (!isStaff(staff.m_41720_())) {
            return;
        }

        // Flat bonus of 4 damage per point of the player's SPELL_POWER value.
        event.setAmount(event.getAmount() + (float) (BOLT_PER_SPELL_POWER
                * player.m_21133_(AttributeRegistry.SPELL_POWER.get())));

        MagicData data = MagicData.getPlayerMagicData(player);

        int spellstrike = staff.getEnchantmentLevel(LinggangoEnchantments.SPELLSTRIKE.get());

        // Iterates over an ArrayList copy instead of the live cooldown collection while
        // decrementing. The player is synced only when some cooldown was active.
        if (spellstrike > 0) {
            PlayerCooldowns cooldowns = data.getPlayerCooldowns();
            if (cooldowns.hasCooldownsActive()) {
                for (CooldownInstance cooldown : new ArrayList<>(cooldowns.getSpellCooldowns().values())) {
                    cooldowns.decrementCooldown(cooldown, spellstrike * COOLDOWN_TICKS_PER_LEVEL);
                }
                cooldowns.syncToPlayer(player);
            }
        }

        // Even with siphon 0, a charged hit restores 2% of max mana. The result is capped at max:
        // with max 100, siphon 2 and mana 95, the sum of 105 becomes 100.
        int siphon = staff.getEnchantmentLevel(LinggangoEnchantments.MANA_SIPHON.get());
        float max = (float) player.m_21133_(AttributeRegistry.MAX_MANA.get());
        data.setMana(Math.min(max,
                data.getMana() + max * (BASE_MANA_FRACTION + MANA_FRACTION_PER_LEVEL * siphon)));
    }

    /**
     * Only main-hand queries for a stack that reports m_41793_ and is a staff with ARCANE_FOCUS
     * above 0 get the modifier.
     */
    @SubscribeEvent
    public static void onAttributes(ItemAttributeModifierEvent event) {
        if (event.getSlotType() != EquipmentSlot.MAINHAND) {
            return;
        }
        ItemStack stack = event.getItemStack();
        if (!stack.m_41793_() || !isStaff(stack.m_41720_())) {
            return;
        }
        int lvl = stack.getEnchantmentLevel(LinggangoEnchantments.ARCANE_FOCUS.get());
        if (lvl <= 0) {
            return;
        }
        event.addModifier(AttributeRegistry.SPELL_POWER.get(),
                new AttributeModifier(FOCUS_UUID, "Arcane Focus", FOCUS_PER_LEVEL * lvl,
                        AttributeModifier.Operation.MULTIPLY_BASE));
    }

    /**
     * Runs only on the server side (f_46443_ false) and only for hand slots. A main-hand change
     * that keeps the same staff-or-not status leaves the mirror as it is, because the outcome
     * would not differ.
     */
    @SubscribeEvent
    public static void onHandChange(LivingEquipmentChangeEvent event) {
        if (event.getSlot().m_20743_() != EquipmentSlot.Type.HAND
                || !(event.getEntity() instanceof Player player)
                || player.m_9236_().f_46443_) {
            return;
        }
        if (event.getSlot() == EquipmentSlot.MAINHAND
                && isStaff(event.getFrom().m_41720_()) == isStaff(event.getTo().m_41720_())) {
            return;
        }

        // The previous mirror is always removed first, so stale modifiers never survive a change.
        // This happens even when the checks below end up applying nothing new.
        Multimap<Attribute, AttributeModifier> old = OFFHAND.remove(player);
        if (old != null) {
            player.m_21204_().m_22161_(old);
        }

        // Mirror an offhand staff's spellbook attributes when the mainhand holds no staff
        ItemStack offhand = player.m_21206_();
        // Mirroring happens only when the offhand holds a staff and the main hand does not.
        if (!isStaff(offhand.m_41720_()) || isStaff(player.m_21205_().m_41720_())) {
            return;
        }

        Multimap<Attribute, AttributeModifier> mirrored = HashMultimap.create();

        // Copies the modifiers the offhand stack reports for MAINHAND, but only for attributes
        // whose registry namespace is irons_spellbooks. The UUID's most significant bits are XORed
        // with OFFHAND_SALT and its least significant bits are kept. Name, amount and operation
        // are copied unchanged.
        offhand.m_41638_(EquipmentSlot.MAINHAND).forEach((attribute, modifier) -> {
            ResourceLocation id = ForgeRegistries.ATTRIBUTES.getKey(attribute);
            if (id == null || !id.m_135827_().equals("irons_spellbooks")) {
                return;
            }
            UUID uuid = new UUID(
                    modifier.m_22209_().getMostSignificantBits() ^ OFFHAND_SALT,
                    modifier.m_22209_().getLeastSignificantBits());
            mirrored.put(attribute, new AttributeModifier(
                    uuid, modifier.m_22214_(), modifier.m_22218_(), modifier.m_22217_()));
        });

        // With nothing to mirror, nothing is applied and OFFHAND gets no entry.
        if (mirrored.isEmpty()) {
            return;
        }
        // The modifiers are applied and then remembered, so the next hand change can remove
        // exactly this set.
        player.m_21204_().m_22178_(mirrored);
        OFFHAND.put(player, mirrored);
    }
}
