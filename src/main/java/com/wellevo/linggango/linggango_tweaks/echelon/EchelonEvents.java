/*
 * Connects the tier system and the apex gear runtime to Forge game events. Reload listeners
 * register the tier and reforge data, and datapack sync refreshes each player's inventory before
 * pushing data to the client. Item attribute events turn a stack's stored tier into scaled
 * attribute modifiers with stable UUIDs. Combat, ranged, break-speed and crit events first apply
 * this class's own attribute math (scale, critDamage, rangeDamage) and then hand the same event to
 * ApexGear, ApexRuntime or PyrekingsEdictItem. Tick events drive the runtime and set bonuses,
 * equipment changes mark set bonuses dirty, and the one mutable static field is the modifier UUID
 * cache.
 */
package com.wellevo.linggango.linggango_tweaks.echelon;

import com.google.common.collect.Multimap;
import com.wellevo.linggango.linggango_tweaks.echelon.apex.ApexGear;
import com.wellevo.linggango.linggango_tweaks.echelon.apex.ApexRuntime;
import com.wellevo.linggango.linggango_tweaks.echelon.item.PyrekingsEdictItem;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.ReforgeItems;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.SetBonus;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierDefinition;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierRegistry;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EchelonEvents {

    /** every-Nth-tick stride for slow-time. */
    private static final int SLOW_TIME_TICK_STRIDE = 5;
    /** max entries in the modifier UUID cache before it is cleared. */
    private static final int MODIFIER_UUID_CACHE_LIMIT = 4096;
    /** stable modifier UUIDs (see {@link #modifierUuid}), keyed by attributeId_slotName_salt. */
    private static final Map<String, UUID> MODIFIER_UUIDS = new ConcurrentHashMap<>();

    private EchelonEvents() {}

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        // Both registries reload together with datapacks, and the tier lookups in the attribute,
        // crafting and spawn handlers below read from TierRegistry.INSTANCE.
        event.addListener(TierRegistry.INSTANCE);
        event.addListener(ReforgeItems.INSTANCE);
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // A sync carrying one player covers just that player; with no player, as after a reload,
        // every player in the list is synced.
        if (event.getPlayer() != null) {
            syncPlayer(event.getPlayer());
        } else {
            for (ServerPlayer p : event.getPlayerList().m_11314_()) {
                syncPlayer(p);
            }
        }
    }

    private static void syncPlayer(ServerPlayer player) {
        // The inventory refresh runs before EchelonNetwork.syncTo, so the sync is sent after the
        // player's items have been refreshed.
        TierRegistry.INSTANCE.refreshInventory(player.m_150109_());
        EchelonNetwork.syncTo(player);
    }

    // ---- combat -----------------------------------------------------

    /**
     * Adds the tier's attribute modifiers to the item, using UUIDs derived from the attribute id,
     * the equipment slot and a per-item salt.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onItemAttributeModifiers(ItemAttributeModifierEvent event) {
        // Runs at LOWEST priority, after other listeners have added their modifiers; a stack whose
        // tier id is missing or not registered, or whose definition has no attributes, gets
        // nothing added.
        ItemStack stack = event.getItemStack();
        if (stack == null || stack.m_41619_()) {
            return;
        }
        // The Tiered compound supplies the tier id, the Perfect flag and the optional TierUUID
        // used as salt.
        CompoundTag tag = stack.m_41737_("Tiered");
        ResourceLocation id = TierNbt.tierId(tag);
        TierDefinition def = id == null ? null : TierRegistry.INSTANCE.get(id);
        if (def == null) {
            return;
        }
        if (def.attributes.isEmpty()) {
            return;
        }
        EquipmentSlot slot = event.getSlotType();
        // Perfect items skip negative modifiers.
        boolean perfect = tag.m_128471_("Perfect");
        // The UUID includes the slot and a per-item salt (the stored TierUUID, else the description id).
        final String uuidSalt = tag.m_128403_("TierUUID") ? tag.m_128342_("TierUUID").toString() : stack.m_41778_();
        // The full key is attribute id + "_" + slot part + "_" + salt, so the same stack in the
        // same slot yields the same UUID every time the event fires, while other slots or salts
        // yield different ones.
        final String uuidPartKey = "_" + slot.m_20751_() + "_" + uuidSalt;
        // bonusMul scales every emitted amount; an amount of 0.1 with bonusMul 1.5 becomes a
        // modifier of 0.15.
        double bonusMul = TierNbt.bonusMultiplier(stack);
        for (TierDefinition.Modifier m : def.attributes) {
            // appliesTo filters per stack and slot, so one definition can hold modifiers meant for
            // different slots.
            if (!m.appliesTo(stack, slot)) {
                continue;
            }
            // A Perfect item with modifiers +2 and -1 keeps only the +2; a zero amount is still
            // added.
            if (perfect && m.amount() < 0) {
                continue;
            }
            Attribute attr = ForgeRegistries.ATTRIBUTES.getValue(m.attributeId());
            // Unknown attribute ids are skipped one by one rather than aborting the rest of the
            // item's modifiers.
            if (attr == null) {
                continue;
            }
            UUID uuid = modifierUuid(m.attributeId() + uuidPartKey);
            // Amount is scaled by the item's bonus multiplier.
            event.addModifier(attr, new AttributeModifier(uuid, m.name(), m.amount() * bonusMul, m.operation()));
        }
    }

    /** Cached name-based UUIDs; the cache is cleared once it reaches its size limit. */
    private static UUID modifierUuid(String permKey) {
        // Get-then-put is not atomic, but two threads computing the same key produce equal
        // name-based UUIDs, so a race only repeats work.
        UUID cached = MODIFIER_UUIDS.get(permKey);
        if (cached == null) {
            cached = UUID.nameUUIDFromBytes(permKey.getBytes(StandardCharsets.UTF_8));
            // Clearing the whole map at the limit bounds memory; an evicted key is later
            // recomputed to the identical UUID because nameUUIDFromBytes is deterministic.
            if (MODIFIER_UUIDS.size() >= MODIFIER_UUID_CACHE_LIMIT) {
                MODIFIER_UUIDS.clear();
            }
            MODIFIER_UUIDS.put(permKey, cached);
        }
        return cached;
    }

    /** Rolls a random tier onto crafted items that have none. */
    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!EchelonConfig.craftingModifier()) return;
        if (event.getEntity() == null || event.getEntity().m_9236_().m_5776_()) return;
        ItemStack crafted = event.getCrafting();
        if (crafted != null && !crafted.m_41619_()) {
            // Only stacks with no tier get a roll, so an existing tier is kept.
            TierRegistry.INSTANCE.applyRandomTierIfAbsent(crafted);
        }
    }

    /** Applies tiers to a spawning mob's equipment, slot by slot. */
    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (!EchelonConfig.entityItemModifier()) return;
        final Mob mob = event.getEntity();
        if (mob == null || mob.m_9236_().m_5776_()) return;
        // The dimension id and a random source from the mob are passed through, letting
        // TierRegistry choose weights for the dimension.
        final ResourceLocation dim = mob.m_9236_().m_46472_().m_135782_();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack gear = mob.m_6844_(slot);
            if (gear.m_41619_()) continue;
            TierRegistry.INSTANCE.applyTierFromEntityWeights(gear, dim, mob.m_217043_());
        }
    }

    // ---- attributes ---------------------------------------------------

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        if (player != null) {
            // DIG_SPEED scaling has no cap; base 4 with an ADDITION of 2 then a MULTIPLY of 0.5
            // gives (4 + 2) * 1.5 = 9.
            event.setNewSpeed(scale(player, EchelonRegistry.DIG_SPEED.get(), event.getNewSpeed(),
                    Float.POSITIVE_INFINITY));
        }
        // ApexGear receives the event with the scaled speed already set.
        ApexGear.onBreakSpeed(event);
    }

    /**
     * Non-vanilla crits are rolled from the crit chance attribute and deal 1.5x damage.
     */
    @SubscribeEvent
    public static void onCriticalHit(CriticalHitEvent event) {
        if (event.getEntity() == null) {
            return;
        }
        // Vanilla crits are left unchanged; otherwise a successful roll forces the crit and sets
        // the 1.5 modifier, and ApexGear runs afterwards in both cases.
        if (!event.isVanillaCritical() && rollCrit(event.getEntity())) {
            event.setResult(Event.Result.ALLOW);
            event.setDamageModifier(1.5F);
        }
        ApexGear.onCriticalHit(event);
    }

    // ---- ranged --------------------------------------------------------

    /** Applies crit and ranged damage scaling to newly spawned player arrows. */
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        Entity joined = event.getEntity();
        // Newly joined living entities may be empowered as summons.
        if (joined instanceof LivingEntity spawnedLiving) {
            ApexRuntime.tryEmpowerSummon(spawnedLiving);
        }
        // Arrows loaded from disk keep their damage.
        if (!event.loadedFromDisk() && joined instanceof AbstractArrow arrow
                && arrow.m_19749_() instanceof Player shooter) {
            // Crit is rolled before range scaling, so the range modifiers act on the crit-adjusted
            // value: base 2 with a positive crit becomes 4, and an ADDITION of 1 then makes 5.
            float base = critDamage(shooter, (float) arrow.m_36789_());
            arrow.m_36781_(rangeDamage(shooter, base));
        }
        // Called for every entity that gets past the check above, not only arrows.
        ApexGear.onItemSpawn(event);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        Entity attacker = event.getSource().m_7639_();
        Entity direct = event.getSource().m_7640_();
        if (attacker instanceof ServerPlayer attackerPlayer) {
            // Counts as true when direct is the player itself or a Projectile whose m_19749_ is
            // that player; any other damage from the player passes false.
            boolean playerMeleeHit = direct == attackerPlayer
                    || (direct instanceof Projectile projectile && projectile.m_19749_() == attackerPlayer);
            event.setAmount(ApexRuntime.applyRollCounterDamageBonus(attackerPlayer, playerMeleeHit, event.getAmount()));
        }
        // Tridents are range-scaled here at hurt time and get no critDamage roll, unlike arrows,
        // which are adjusted once when they join the level.
        if (direct instanceof ThrownTrident trident
                && trident.m_19749_() instanceof Player tridentShooter) {
            event.setAmount(rangeDamage(tridentShooter, event.getAmount()));
        }
        // Both handlers run after the roll-counter and trident changes, so they see the adjusted
        // amount.
        PyrekingsEdictItem.onLivingHurt(event);
        ApexGear.onLivingHurt(event);
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        PyrekingsEdictItem.onLivingAttack(event);
        ApexGear.onLivingAttack(event);
    }

    @SubscribeEvent
    public static void onShieldBlock(ShieldBlockEvent event) {
        ApexGear.onShieldBlock(event);
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        ApexGear.onLeftClickBlock(event);
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        ApexGear.onBlockBreak(event);
    }

    @SubscribeEvent
    public static void onXpPickup(PlayerXpEvent.PickupXp event) {
        ApexGear.onXpPickup(event);
    }

    /** Reports hits and misses of player-shot arrows. */
    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        if (!(event.getProjectile() instanceof AbstractArrow arrow)) {
            return;
        }
        if (!(arrow.m_19749_() instanceof ServerPlayer shooter)) {
            return;
        }
        // Only hits on a living entity count as hits; anything else is a miss.
        if (event.getRayTraceResult() instanceof EntityHitResult hit && hit.m_82443_() instanceof LivingEntity) {
            ApexRuntime.onRangedProjectileHit(shooter);
        } else {
            ApexRuntime.onRangedProjectileMiss(shooter);
        }
    }

    /** Kill tracking, including arrow kills by players. */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        // ApexGear.onKill runs for every death that passes the check above; the ranged kill hook
        // runs only for arrows whose m_19749_ is a ServerPlayer.
        ApexGear.onKill(event);
        if (event.getSource().m_7640_() instanceof AbstractArrow arrow
                && arrow.m_19749_() instanceof ServerPlayer shooter) {
            ApexRuntime.onRangedProjectileKill(shooter);
        }
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        // Only positive amounts are touched, so a zero-damage event neither scales nor marks the
        // player hurt; 6 damage with a multiplier of 0.8 becomes 4.8.
        if (event.getEntity() instanceof ServerPlayer damagedPlayer && event.getAmount() > 0.0F) {
            event.setAmount(event.getAmount() * ApexRuntime.rollDamageTakenMultiplier(damagedPlayer));
            ApexRuntime.markPlayerHurt(damagedPlayer);
        }
        ApexGear.onLivingDamage(event);
    }

    // ---- slow-time / runtime ticking ---------------------------------------
    //
    // Slow-time: entities under it only tick once every SLOW_TIME_TICK_STRIDE ticks.
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!ApexRuntime.shouldApplySlowTime(event.getEntity())) return;
        // With stride 5, an affected entity runs when its f_19797_ is 0, 5, 10 and so on, while
        // values 1 to 4 and 6 to 9 are cancelled, so it acts on one tick in five.
        if (event.getEntity().f_19797_ % SLOW_TIME_TICK_STRIDE != 0) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase for server players, so the runtime and gear tick once per player per
        // tick after the player's own update.
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer sp) {
            ApexRuntime.tick(sp);
            ApexGear.tick(sp);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            // Runs once per server tick at END, after the players' ticks of that tick.
            SetBonus.endServerTick(event.getServer());
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Drops the SetBonus state kept for the stopping server.
        SetBonus.clearForServer(event.getServer());
    }

    /**
     * Marks the set bonus dirty and, when a tiered item is really replaced, clamps health to
     * the new maximum and resends it to the client.
     */
    @SubscribeEvent
    public static void onLivingEquipmentChange(LivingEquipmentChangeEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Every player equipment change marks the set bonus dirty, whether or not a tiered item is
        // involved.
        SetBonus.markDirty(player);
        ItemStack from = event.getFrom();
        // Health handling applies only when the removed stack carried a tiered: modifier for this
        // slot.
        if (!from.m_41619_() && hasTieredModifier(from, event.getSlot())) {
            // Changes that only touch wear (durability, "iced") are ignored.
            ItemStack to = event.getTo();
            // Swapping a sword for the same sword with only a different Damage or iced value is
            // not a change; an empty replacement, a different item or any other tag difference is.
            boolean changed = to.m_41619_()
                    || from.m_41720_() != to.m_41720_()
                    || !sameIgnoringWear(from, to);
            if (!changed) return;
            // Swap the slot's modifiers now so the maximum read below is the new one.
            player.m_21204_().m_22161_(from.m_41638_(event.getSlot()));
            player.m_21204_().m_22178_(to.m_41638_(event.getSlot()));
            float max = player.m_21233_();
            // Health 30 against a new maximum of 20 drops to 20; health at or below the maximum is
            // left as is.
            if (player.m_21223_() > max) player.m_21153_(max);
            // The packet is sent even when no clamp happened, carrying the current health with two
            // values read from m_36324_.
            player.f_8906_.m_9829_(new ClientboundSetHealthPacket(
                    player.m_21223_(), player.m_36324_().m_38702_(),
                    player.m_36324_().m_38722_()));
        }
    }

    /**
     * Compares the two stacks' NBT with "Damage" and "iced" removed.
     */
    private static boolean sameIgnoringWear(ItemStack from, ItemStack to) {
        // A stack with no tag is compared as an empty compound, so it equals a stack whose only
        // keys were Damage and iced.
        CompoundTag ta = from.m_41783_() == null ? new CompoundTag() : from.m_41783_().m_6426_();
        CompoundTag tb = to.m_41783_() == null ? new CompoundTag() : to.m_41783_().m_6426_();
        ta.m_128473_("Damage"); ta.m_128473_("iced");
        tb.m_128473_("Damage"); tb.m_128473_("iced");
        return ta.equals(tb);
    }

    /**
     * True if the stack has an attribute modifier in the slot whose name contains "tiered:".
     */
    private static boolean hasTieredModifier(ItemStack stack, EquipmentSlot slot) {
        Multimap<Attribute, AttributeModifier> mods = stack.m_41638_(slot);
        if (mods == null || mods.isEmpty()) return false;
        for (AttributeModifier m : mods.values()) {
            // The test is a substring match on the modifier name, so "tiered:" anywhere in the
            // name counts.
            if (m.m_22214_() != null && m.m_22214_().contains("tiered:")) return true;
        }
        return false;
    }

    // ---- math helpers -------------------------------------------------------

    /** summed modifier values on an instance. */
    private static float critChance(AttributeInstance instance) {
        float sum = 0.0F;
        // Only modifier amounts are summed; the base value and each modifier's operation are
        // ignored, so a MULTIPLY modifier of 0.1 still adds 0.1 to the chance.
        for (AttributeModifier mod : instance.m_22122_()) {
            sum += (float) mod.m_22218_();
        }
        return sum;
    }

    private static boolean rollCrit(Player player) {
        AttributeInstance instance = player.m_21051_(EchelonRegistry.CRIT_CHANCE.get());
        if (instance == null) {
            return false;
        }
        // The summed modifier amounts are compared directly with the roll; modifiers of 0.1 and
        // 0.15 give a threshold of 0.25.
        return player.m_217043_().m_188500_() < critChance(instance);
    }

    /**
     * Rolls a crit for a projectile: a positive chance adds the base damage,
     * a negative chance subtracts half of it.
     */
    private static float critDamage(Player player, float base) {
        AttributeInstance instance = player.m_21051_(EchelonRegistry.CRIT_CHANCE.get());
        if (instance == null) {
            return base;
        }
        float chance = critChance(instance);
        // miss is 1 - |chance|; chance 0.3 gives miss 0.7, so a roll above 0.7 turns base 4 into
        // 8, while chance -0.3 has the same odds but turns base 4 into 4 - 2 = 2.
        float miss = 1.0F - Math.abs(chance);
        if (player.m_9236_().m_213780_().m_188501_() > miss) {
            // Negative chance uses half the base.
            float mod = chance < 0.0F ? base / 2.0F : base;
            mod = chance > 0.0F ? mod : -mod;
            // The Integer.MAX_VALUE bound applies to the added or subtracted amount only, not to
            // the returned total.
            return base + Math.min(mod, Integer.MAX_VALUE);
        }
        return base;
    }

    /** additive then multiplicative, capped at Integer.MAX_VALUE */
    private static float rangeDamage(Player player, float baseDamage) {
        return scale(player, EchelonRegistry.RANGE_ATTACK_DAMAGE.get(), baseDamage, Integer.MAX_VALUE);
    }

    /**
     * Modifiers apply in the order the instance returns them: ADDITION adds, any other operation
     * multiplies the running result by 1 + amount, and the result is capped at cap. Base 4 with
     * ADDITION 2 then MULTIPLY 0.5 gives 9, but in the reverse order 4 * 1.5 + 2 = 8. A null
     * instance returns base unchanged.
     */
    private static float scale(Player player, Attribute attribute, float base, float cap) {
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) {
            return base;
        }
        float result = base;
        for (AttributeModifier mod : instance.m_22122_()) {
            float amount = (float) mod.m_22218_();
            if (mod.m_22217_() == AttributeModifier.Operation.ADDITION) {
                result += amount;
            } else {
                result *= 1 + amount;
            }
        }
        return Math.min(result, cap);
    }
}
