package com.wellevo.linggango.linggango_tweaks.tweak.terramity;

import com.wellevo.linggango.linggango_tweaks.event.GunEnchantmentEventHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;

import org.jspecify.annotations.NonNull;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Shift + right click a held gun with an empty off hand, while carrying none
 * of its ammunition loose, to pull the missing rounds out of the first item
 * container (in the inventory or the curios slots) that holds them.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GunAmmoRestockTweak {

    //NBT keys read straight off the held gun stack.
    private static final String MAX_AMMO = "maxAmmo";
    private static final String AMMO_LOADED = "ammoLoaded";

    //Checked once at class load instead of per event.
    private static final boolean CURIOS_LOADED = ModList.get().isLoaded("curios");

    private GunAmmoRestockTweak() {
    }

    @SubscribeEvent
    public static void onReloadAttempt(final PlayerInteractEvent.@NonNull RightClickItem event) {
        Player player = event.getEntity();
        // Runs only on the server, only while sneaking, and only with an empty off hand, so
        // ordinary right clicks and client echoes do nothing.
        if (player.level().isClientSide() || !player.isShiftKeyDown() || !player.getOffhandItem().isEmpty()) {
            return;
        }
        ItemStack gun = event.getItemStack();
        if (!GunEnchantmentEventHandler.isGun(gun)) {
            return;
        }
        Item ammo = GunEnchantmentEventHandler.getAmmoForGun(gun);
        // Any loose stack of the ammo anywhere in the inventory blocks the restock, so containers
        // are tapped only once loose rounds are gone.
        if (ammo == null || player.getInventory().contains(new ItemStack(ammo))) {
            return;
        }
        int wanted = missingRounds(gun);
        if (wanted <= 0) {
            return;
        }
        //First container that yields any ammo wins: no cross-source mixing
        //within a single action.
        for (IItemHandler container : containers(player)) {
            // Extraction is live (simulate false), so the pulled rounds have already left the
            // container and must reach the player.
            ItemStack pulled = extract(container, ammo, wanted);
            if (!pulled.isEmpty()) {
                give(player, pulled);
                return;
            }
        }
    }

    /**
     * Rounds the gun still wants, rounded up so a missing fraction counts as a
     * whole round.
     */
    private static int missingRounds(final ItemStack gun) {
        CompoundTag tag = gun.getTag();
        if (tag == null || !tag.contains(MAX_AMMO)) {
            return 0;
        }
        // Example: maxAmmo 30 and ammoLoaded 27.5 give ceil(2.5) = 3 rounds; a missing ammoLoaded
        // reads as 0, so the whole magazine is wanted.
        return (int) Math.ceil(tag.getDouble(MAX_AMMO) - tag.getDouble(AMMO_LOADED));
    }

    private static void give(final Player player, final ItemStack stack) {
        Inventory inventory = player.getInventory();
        //First empty main-inventory slot above the hotbar, then add(), then drop.
        for (int slot = Inventory.getSelectionSize(); slot < inventory.items.size(); slot++) {
            if (inventory.getItem(slot).isEmpty()) {
                inventory.setItem(slot, stack);
                return;
            }
        }
        // Whatever add() cannot fit is dropped, so no extracted rounds are lost.
        if (!inventory.add(stack)) {
            player.drop(stack, false);
        }
    }

    private static List<IItemHandler> containers(final Player player) {
        List<IItemHandler> out = new ArrayList<>();
        // getContainerSize covers main, armour and off-hand slots, so worn containers count too,
        // scanned before curios.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            addContainer(out, player.getInventory().getItem(slot));
        }
        IItemHandlerModifiable curios =
                CURIOS_LOADED ? CuriosApi.getCuriosHelper().getEquippedCurios(player).orElse(null) : null;
        if (curios != null) {
            for (int slot = 0; slot < curios.getSlots(); slot++) {
                addContainer(out, curios.getStackInSlot(slot));
            }
        }
        return out;
    }

    private static void addContainer(final List<IItemHandler> out, final ItemStack stack) {
        if (!stack.isEmpty()) {
            stack.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(out::add);
        }
    }

    private static ItemStack extract(final IItemHandler container, final Item ammo, final int wanted) {
        for (int slot = 0; slot < container.getSlots(); slot++) {
            if (!container.getStackInSlot(slot).is(ammo)) {
                continue;
            }
            // Takes at most wanted from one slot; a smaller stack yields fewer rounds, and later
            // slots are not used to top up.
            ItemStack pulled = container.extractItem(slot, wanted, false);
            if (!pulled.isEmpty()) {
                return pulled;
            }
        }
        return ItemStack.EMPTY;
    }
}
