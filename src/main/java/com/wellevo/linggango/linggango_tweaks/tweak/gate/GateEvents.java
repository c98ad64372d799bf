package com.wellevo.linggango.linggango_tweaks.tweak.gate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.Nullable;

/**
 * Enforcement of gates on placing, using, attacking, mining and wearing locked
 * items, and syncing the client's gate mask.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GateEvents {

    private static final ResourceLocation ITEM_APPLICATION = new ResourceLocation("create", "item_application");

    private static boolean lastClassic;

    private GateEvents() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Polled every 40 ticks at the end of the tick, so a mode change can take up to two
        // seconds to reach clients.
        if (event.phase != TickEvent.Phase.END || event.getServer().getTickCount() % 40 != 0) return;
        // A mode change fires no event of its own, so poll it and resync
        // everyone when it flips.
        boolean classic = Gates.classic();
        // lastClassic starts false, so a server starting in classic mode resyncs everyone on the
        // first poll.
        if (classic == lastClassic) return;
        lastClassic = classic;
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) GateNetwork.sync(player);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) GateNetwork.sync(player);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) GateNetwork.sync(player);
    }

    @SubscribeEvent
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) GateNetwork.sync(player);
    }

    // Resync only when the earned advancement belongs to a gate.
    @SubscribeEvent
    public static void onAdvancement(AdvancementEvent.AdvancementEarnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        for (Gates.Gate gate : Gates.gates()) {
            if (gate.advancement().equals(event.getAdvancement().getId())) {
                GateNetwork.sync(player);
                return;
            }
        }
    }

    // Placing a block whose item is locked.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // The check uses the placed block's item form, so blocks with no item form an empty stack.
        Gates.Gate gate = Gates.lockFor(player, new ItemStack(event.getPlacedBlock().getBlock().asItem()));
        if (gate == null) return;
        event.setCanceled(true);
        Gates.deny(player, gate);
    }

    // Right-clicking a locked item in the air.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        Gates.Gate gate = Gates.lockFor(event.getEntity(), event.getItemStack());
        if (gate == null) return;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
        Gates.deny(event.getEntity(), gate);
    }

    // Right-clicking a block: a locked item may not be used, but the block
    // itself still may.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onUseOnBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();

        Gates.Gate gate = Gates.lockFor(player, event.getItemStack());
        if (gate != null) {
            // Only item use is denied here, so the clicked block can still react.
            event.setUseItem(Event.Result.DENY);
            Gates.deny(player, gate);
            return;
        }

        // A Create item application whose result is locked is refused outright.
        gate = applicationLock(player, event.getLevel(), event.getPos(), event.getItemStack());
        if (gate == null) return;
        // Unlike the held-item case, this cancels the whole interaction, block use included.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
        Gates.deny(player, gate);
    }

    /**
     * A locked tool in the main hand can neither attack nor mine. Block items
     * are left to the placement check.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(AttackEntityEvent event) {
        Gates.Gate gate = toolLock(event.getEntity());
        if (gate == null) return;
        event.setCanceled(true);
        Gates.deny(event.getEntity(), gate);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Gates.Gate gate = toolLock(event.getEntity());
        if (gate == null) return;
        event.setCanceled(true);
        Gates.deny(event.getEntity(), gate);
    }

    private static Gates.@Nullable Gate toolLock(Player player) {
        ItemStack held = player.getMainHandItem();
        // Block items are skipped so holding a locked block does not stop attacking or mining;
        // placing it is still caught by onPlace.
        if (held.getItem() instanceof BlockItem) return null;
        return Gates.lockFor(player, held);
    }

    /**
     * Finds the gate locking the result of a Create item application recipe
     * that takes the clicked block and the held item, if any.
     */
    private static Gates.@Nullable Gate applicationLock(Player player, Level level, BlockPos pos, ItemStack held) {
        if (held.isEmpty() || Gates.exempt(player)) return null;
        @SuppressWarnings("unchecked")
        RecipeType<Recipe<Container>> type = (RecipeType<Recipe<Container>>) ForgeRegistries.RECIPE_TYPES.getValue(ITEM_APPLICATION);
        if (type == null) return null;
        ItemStack target = new ItemStack(level.getBlockState(pos).getBlock());
        // Blocks with no item form, such as air, give an empty stack and cannot match a recipe.
        if (target.isEmpty()) return null;

        for (Recipe<?> recipe : level.getRecipeManager().getAllRecipesFor(type)) {
            NonNullList<Ingredient> ingredients = recipe.getIngredients();
            // Ingredient 0 is taken as the clicked block and ingredient 1 as the held item;
            // recipes with fewer are skipped.
            if (ingredients.size() < 2) continue;
            if (!ingredients.get(0).test(target) || !ingredients.get(1).test(held)) continue;
            Gates.Gate gate = Gates.lockFor(player, recipe.getResultItem(level.registryAccess()));
            // The first matching recipe with a locked result decides; others are not checked.
            if (gate != null) return gate;
        }
        return null;
    }

    // Using a locked item on an entity.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onUseOnEntity(PlayerInteractEvent.EntityInteract event) {
        Gates.Gate gate = Gates.lockFor(event.getEntity(), event.getItemStack());
        if (gate == null) return;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
        Gates.deny(event.getEntity(), gate);
    }

    /**
     * Locked armor put on is taken off again: into the inventory if there's
     * room, onto the ground if not.
     * <p>
     * Curios slots are handled by {@link GateCurios}.
     */
    @SubscribeEvent
    public static void onEquip(LivingEquipmentChangeEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        EquipmentSlot slot = event.getSlot();
        // Hand slots are not checked here; held items are gated by the use and attack handlers.
        if (slot.getType() != EquipmentSlot.Type.ARMOR) return;

        ItemStack worn = event.getTo();
        Gates.Gate gate = Gates.lockFor(player, worn);
        if (gate == null) return;

        // Copied before the slot is cleared so the stack survives; when the inventory is full it
        // is dropped.
        ItemStack removed = worn.copy();
        player.setItemSlot(slot, ItemStack.EMPTY);
        if (!player.getInventory().add(removed)) player.drop(removed, false);
        Gates.deny(player, gate);
    }
}
