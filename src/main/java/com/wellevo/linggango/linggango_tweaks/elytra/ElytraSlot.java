package com.wellevo.linggango.linggango_tweaks.elytra;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.caelus.api.CaelusApi;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

/**
 * The elytra Curios slot.
 *
 * An elytra worn in the slot grants Caelus flight through a transient modifier of
 * {@link CaelusApi#getFlightAttribute()}, unless the chest slot already holds an elytra that can fly.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ElytraSlot {

    public static final String SLOT_ID = "elytra";

    /**
     * Id of the Curios predicate that admits only ElytraItem stacks into the slot.
     */
    private static final ResourceLocation VALIDATOR = new ResourceLocation("linggango_tweaks", "elytra");

    // A fixed id so the "this player is glide-flying" check can recognise our own transient grant.
    private static final AttributeModifier FLIGHT_MODIFIER = new AttributeModifier(
            UUID.fromString("6f0a3d1e-4c7b-4f2a-9f18-2b6c5d0e7a34"),
            "Elytra slot flight",
            1.0,
            AttributeModifier.Operation.ADDITION);

    private ElytraSlot() {
    }

    /**
     * Must run once during setup, before any stack is validated against the slot.
     */
    public static void registerValidator() {
        CuriosApi.registerCurioPredicate(VALIDATOR, result -> result.stack().m_41720_() instanceof ElytraItem);
    }

    /** Returns the elytra equipped in the Curios slot, or an empty stack if none. */
    public static ItemStack getEquipped(LivingEntity entity) {
        // Reads only index 0 of the slot, so further slot copies are ignored; the empty stack
        // keeps callers null-free.
        return CuriosApi.getCuriosInventory(entity)
                .resolve()
                .flatMap(handler -> handler.findCurio(SLOT_ID, 0))
                .map(SlotResult::stack)
                .orElse(ItemStack.f_41583_);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, after the player's own tick has updated the gliding state.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        // While not gliding, only re-check every fourth tick.
        if (!player.m_21255_() && (player.f_19797_ & 3) != 0) return;

        // Players without the Caelus flight attribute are skipped entirely.
        AttributeInstance flight = player.m_21051_(CaelusApi.getInstance().getFlightAttribute());
        if (flight == null) return;

        // A working chestplate elytra takes precedence over the slot.
        boolean chestElytraActive = player.m_6844_(EquipmentSlot.CHEST).canElytraFly(player);
        // The slot is not read when the chest elytra wins, so the empty stack makes grant false
        // below.
        ItemStack sigil = chestElytraActive ? ItemStack.f_41583_ : getEquipped(player);

        boolean grant = !chestElytraActive && !sigil.m_41619_() && sigil.canElytraFly(player);
        if (grant) {
            // Checking first avoids adding a transient modifier whose id is already present.
            if (!flight.m_22109_(FLIGHT_MODIFIER)) {
                flight.m_22118_(FLIGHT_MODIFIER);
            }
        } else if (flight.m_22109_(FLIGHT_MODIFIER)) {
            flight.m_22130_(FLIGHT_MODIFIER);
        }

        // On the server, tick the glide through the slotted elytra unless flight also comes from another
        // source, and stop gliding once the elytra can no longer carry it.
        if (grant && player.m_21255_() && !player.m_9236_().m_5776_()
                && !flightGrantedElsewhere(flight) && !sigil.elytraFlightTick(player, player.m_21256_())) {
            // Stops gliding once the elytra tick reports it can no longer fly.
            player.m_36321_();
        }
    }

    /** True when flight is contributed by anything other than our own transient modifier. */
    private static boolean flightGrantedElsewhere(AttributeInstance flight) {
        // Only an ADDITION modifier of at least 1.0 with a different id counts as flight from
        // elsewhere.
        for (AttributeModifier modifier : flight.m_22122_()) {
            if (!modifier.m_22209_().equals(FLIGHT_MODIFIER.m_22209_())
                    && modifier.m_22217_() == AttributeModifier.Operation.ADDITION
                    && modifier.m_22218_() >= 1.0) {
                return true;
            }
        }
        return false;
    }
}
