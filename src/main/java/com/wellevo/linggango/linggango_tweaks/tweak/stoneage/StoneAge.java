/*
 * Limits early-game harvesting on the Forge bus. Break-speed events are cancelled for logs without
 * an axe and for blocks that the held tool cannot meet, and flint tools are slowed. The attribute
 * event gives flint a damage penalty. Crafting, pickup and failed-break events speak hints through
 * Caves.speak via hint. hint goes silent once pastStoneAge finds the stone-tools advancement
 * earned, and Training.chops exempts trained players from the log and tool checks.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.stoneage;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.skill.MinerClass;
import com.wellevo.linggango.linggango_tweaks.tweak.caves.Caves;
import com.wellevo.linggango.linggango_tweaks.tweak.mining.MiningPower;

import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.Nullable;

/**
 * Early-game harvest limits: logs need an axe, blocks need a tool of enough
 * mining power, and flint tools are weak and break on hard blocks. Hints are
 * spoken until the player has earned the stone tools advancement.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class StoneAge {
    /**
     * Rock item ids for the pickup hint; compared with registry keys, so if no such item is
     * registered they simply never match.
     */
    private static final ResourceLocation ROCK = new ResourceLocation("projectvibrantjourneys", "rocks");
    private static final ResourceLocation MOSSY_ROCK = new ResourceLocation("projectvibrantjourneys", "mossy_rocks");

    /**
     * Matches registry paths ending in a wood-block suffix, e.g. "oak_log" or "crimson_hyphae";
     * the $ anchor means find() checks only the end.
     */
    private static final Pattern WOOD = Pattern.compile("(_log|_wood|_stem|_hyphae)$");

    public static final TagKey<Item> FLINT_TOOLS = ItemTags.create(new ResourceLocation("linggango_tweaks", "flint_tools"));

    /**
     * A fixed UUID gives the same modifier each time the attribute event fires; it adds -2.0 to
     * attack damage.
     */
    private static final AttributeModifier FLINT_DAMAGE = new AttributeModifier(
            UUID.fromString("5f0c1d7e-2b9a-4c61-9f3e-0a4d7b8c1e25"),
            "Flint edge", -2.0, AttributeModifier.Operation.ADDITION);

    private StoneAge() {
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        if (player.m_7500_()) {
            return;
        }
        BlockState state = event.getState();
        ItemStack held = player.m_21205_();

        // The log rule runs first: a log mined with a stack that can't axe-dig is cancelled unless
        // Training.chops exempts the player; the hint has 4 variants.
        if (TweaksConfig.STONE_AGE_LOGS_NEED_AXE.get() && isLog(state)
                && !held.canPerformAction(ToolActions.AXE_DIG) && !Training.chops(player, state)) {
            event.setCanceled(true);
            hint(player, "need_axe", 4);
            return;
        }

        // Tool limits are skipped when MinerClass.minesBareHanded or Training.chops returns true
        // for this block.
        if (TweaksConfig.STONE_AGE_TOOL_LIMITS.get()
                && !MinerClass.minesBareHanded(player, state) && !Training.chops(player, state)) {
            boolean flint = held.m_204117_(FLINT_TOOLS);
            // Blocks needing a proper tool can't be broken with flint, the wrong tool, or too little power.
            if (state.m_60834_()
                    && (flint
                    || held.m_41691_(state) > 1.0F && !held.m_41735_(state)
                    || MiningPower.of(held) >= 0 && MiningPower.of(held) < MiningPower.required(state))) {
                // The power test applies only to pickaxes, because of() returns -1 for anything
                // else. For example, a stone pickaxe (1) on a block requiring 2 is cancelled.
                event.setCanceled(true);
                // The stack call with 2 and the sound run only when hint returns true, which it
                // does not while Caves.quiet holds or once pastStoneAge is true.
                if (hint(player, flint ? "flint_fragile" : "too_weak", 3) && flint) {
                    held.m_41622_(2, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12446_, SoundSource.PLAYERS, 0.8f, 1.7f);
                }
                return;
            }

            if (flint) {
                // A flint tool that passed the checks is scaled by the configured factor; a factor
                // of 0.5 turns a speed of 4 into 2.
                event.setNewSpeed(event.getNewSpeed() * TweaksConfig.STONE_AGE_FLINT_SPEED.get().floatValue());
            } else if (held.m_41691_(state) <= 1.0F && state.m_60834_()
                    && (state.m_204336_(BlockTags.f_13061_)
                    || state.m_204336_(Tags.Blocks.STONE) || state.m_204336_(Tags.Blocks.COBBLESTONE))) {
                // Otherwise, a stone-like block mined with a speed value of at most 1 gets the
                // bare-hand hint, and breaking is not cancelled.
                hint(player, "stone_bare", 3);
            }
        }
    }

    @SubscribeEvent
    public static void onAttributes(ItemAttributeModifierEvent event) {
        // Only the main-hand slot gets the penalty, so flint held in other slots keeps full
        // damage.
        if (event.getSlotType() == EquipmentSlot.MAINHAND && event.getItemStack().m_204117_(FLINT_TOOLS)) {
            event.addModifier(Attributes.f_22281_, FLINT_DAMAGE);
        }
    }

    @SubscribeEvent
    public static void onCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (event.getCrafting().m_204117_(FLINT_TOOLS)) {
            hint(event.getEntity(), "next_stone", 3);
        }
    }

    @SubscribeEvent
    public static void onPickup(PlayerEvent.ItemPickupEvent event) {
        ItemStack stack = event.getStack();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Hints only when the inventory total of that item equals the picked-up stack's count, for
        // example 3 and 3.
        if ((ROCK.equals(id) || MOSSY_ROCK.equals(id))
                && event.getEntity().m_150109_().m_18947_(stack.m_41720_()) == stack.m_41613_()) {
            hint(event.getEntity(), "rock_pickup", 2);
        }
    }

    private static final ResourceLocation STONE_PICKAXE_ADVANCEMENT =
            new ResourceLocation("minecraft", "story/upgrade_tools");

    /** Whether the player has the stone tools advancement; always false on the client. */
    public static boolean pastStoneAge(Player player) {
        if (player instanceof ServerPlayer server) {
            // The advancement is looked up on each call; a null lookup yields false instead of
            // throwing.
            Advancement advancement = server.f_8924_.m_129889_().m_136041_(STONE_PICKAXE_ADVANCEMENT);
            return advancement != null && server.m_8960_().m_135996_(advancement).m_8193_();
        }
        return false;
    }

    /**
     * Returns whether a hint was spoken, which lets callers such as the flint branch gate side
     * effects on it.
     */
    private static boolean hint(Player player, String key, int variants) {
        if (player.m_9236_().m_5776_() || Caves.quiet(player) || pastStoneAge(player)) {
            return false;
        }
        // The key gets the linggango_tweaks.stone_age. prefix, and variants is passed to
        // Caves.speak unchanged.
        Caves.speak(player, "linggango_tweaks.stone_age." + key, variants);
        return true;
    }

    private static boolean woodName(@Nullable ResourceLocation id) {
        // A null id gives false, so an unregistered block never counts as wood.
        return id != null && WOOD.matcher(id.m_135815_()).find();
    }

    public static boolean isLog(BlockState state) {
        // Because && binds tighter than ||, a block in the first tag always counts as a log, and a
        // block in the second tag counts only with a wood-suffixed name.
        return state.m_204336_(BlockTags.f_13106_)
                || state.m_204336_(BlockTags.f_144280_) && woodName(ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
    }
}
