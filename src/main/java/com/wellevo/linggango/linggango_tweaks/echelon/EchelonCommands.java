/*
 * Registers an admin-only command tree under the mod namespace that edits tier data on each
 * target's main-hand item and resets per-player reforge pity and salvage level. Each subcommand
 * resolves a target list, either from a player selector or from the sender through self(). It then
 * loops over that list and sends feedback for each player. An empty hand is reported and skipped
 * rather than failing the command. Item edits go through TierNbt and TierRegistry, while the
 * resets go to the menu classes.
 */
package com.wellevo.linggango.linggango_tweaks.echelon;

import com.wellevo.linggango.linggango_tweaks.echelon.menu.ReforgeMenu;
import com.wellevo.linggango.linggango_tweaks.echelon.menu.SalvageMenu;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierRegistry;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Admin commands for Echelon tiers, stars, apex and perfect flags, pity resets and salvage resets. */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EchelonCommands {
    /**
     * The list index is the tier number handed to applyTier, and each name is both a subcommand
     * literal and the rarity looked up in TierRegistry, so reordering changes which tier a literal
     * applies.
     */
    private static final List<String> TIER_NAMES = List.of(
            "common",
            "uncommon",
            "rare",
            "epic",
            "legendary",
            "mythic"
    );

    private EchelonCommands() {
    }

    /**
     * Value subcommands get the parsed context, for reading "value", together with the already
     * resolved targets.
     */
    private interface ValueCommand {
        int run(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> targets);
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Permission level 3 is required for every subcommand, since all of them hang off this
        // root.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_(Echelon.ID)
                .requires(source -> source.m_6761_(3));

        LiteralArgumentBuilder<CommandSourceStack> tierRoot = Commands.m_82127_("tier");
        // The shape is tier <targets> <name>: one literal per tier name is attached under a single
        // targets argument.
        RequiredArgumentBuilder<CommandSourceStack, ?> tierTargets = Commands.m_82129_("targets", EntityArgument.m_91470_());
        for (int tier = 0; tier < TIER_NAMES.size(); tier++) {
            // Copied into an effectively final local so each lambda captures its own index rather
            // than the loop variable.
            final int targetTier = tier;
            tierTargets.then(Commands.m_82127_(TIER_NAMES.get(tier))
                    .executes(ctx -> applyTier(ctx.getSource(), EntityArgument.m_91477_(ctx, "targets"), targetTier)));
        }
        root.then(tierRoot.then(tierTargets));

        // -1 is the untier marker that applyTier checks for.
        root.then(Commands.m_82127_("untier")
                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                        .executes(ctx -> applyTier(ctx.getSource(), EntityArgument.m_91477_(ctx, "targets"), -1))));

        // The argument type bounds stars to 0 through 5, so the parser rejects out-of-range input
        // before this runs.
        root.then(withValue("stars", IntegerArgumentType.integer(0, 5), (ctx, targets) -> forEachHeld(ctx, targets, (source, player) -> {
            int stars = IntegerArgumentType.getInteger(ctx, "value");
            TierNbt.setStars(player.m_21205_(), stars);
            source.m_288197_(() -> Component.m_237110_("commands.tiered.stars.set", stars, player.m_5446_()), true);
        })));

        root.then(withValue("apex", BoolArgumentType.bool(), (ctx, targets) -> forEachHeld(ctx, targets, (source, player) -> {
            boolean apex = BoolArgumentType.getBool(ctx, "value");
            ItemStack stack = player.m_21205_();
            // Enabling apex first forces stars to 5; disabling it leaves the star count as it was.
            if (apex) {
                TierNbt.setStars(stack, 5);
            }
            TierNbt.setApex(stack, apex);
            source.m_288197_(() -> Component.m_237110_("commands.tiered.apex.set", String.valueOf(apex), player.m_5446_()), true);
        })));

        root.then(withValue("perfect", BoolArgumentType.bool(), (ctx, targets) -> forEachHeld(ctx, targets, (source, player) -> {
            boolean perfect = BoolArgumentType.getBool(ctx, "value");
            ItemStack stack = player.m_21205_();
            CompoundTag tag = stack.m_41737_(Echelon.TAG_ROOT);
            // The perfect flag is only changed on items that already have a non-empty tier id.
            // Reading a missing string key gives an empty string, so untiered items take the
            // failure branch.
            if (tag != null && !tag.m_128461_(Echelon.TAG_TIER).isEmpty()) {
                if (perfect) {
                    tag.m_128379_(Echelon.TAG_PERFECT, true);
                } else {
                    tag.m_128473_(Echelon.TAG_PERFECT);
                }
                source.m_288197_(() -> Component.m_237110_("commands.tiered.perfect.set", String.valueOf(perfect), player.m_5446_()), true);
            } else {
                source.m_288197_(() -> Component.m_237110_("commands.tiered.perfect.failed", stack.m_41720_().m_7626_(stack).getString(), player.m_5446_()), true);
            }
        })));

        // Without targets the reset applies to the sender; with a selector it applies to each
        // matched player.
        root.then(Commands.m_82127_("pity")
                .then(Commands.m_82127_("reset")
                        .executes(ctx -> resetPity(ctx.getSource(), self(ctx.getSource())))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(ctx -> resetPity(ctx.getSource(), EntityArgument.m_91477_(ctx, "targets"))))));

        root.then(Commands.m_82127_("salvage")
                .then(Commands.m_82127_("reset")
                        .executes(ctx -> resetSalvage(ctx.getSource(), self(ctx.getSource())))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(ctx -> resetSalvage(ctx.getSource(), EntityArgument.m_91477_(ctx, "targets"))))));

        dispatcher.register(root);
    }

    /**
     * Builds name value [targets]: leaving out targets runs the command on the sender through
     * self().
     */
    private static ArgumentBuilder<CommandSourceStack, ?> withValue(String name, ArgumentType<?> type, ValueCommand command) {
        return Commands.m_82127_(name)
                .then(Commands.m_82129_("value", type)
                        .executes(ctx -> command.run(ctx, self(ctx.getSource())))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(ctx -> command.run(ctx, EntityArgument.m_91477_(ctx, "targets")))));
    }

    /**
     * A sender that is not a player gets an error and an empty list, which every caller except
     * applyTier turns into a result of 0.
     */
    private static Collection<ServerPlayer> self(CommandSourceStack source) {
        ServerPlayer player = source.m_230896_();
        if (player == null) {
            source.m_81352_(Component.m_237113_("Command can only be used by a player."));
            return List.of();
        }
        return List.of(player);
    }

    /**
     * Returns 0 only for an empty target list and otherwise 1, even when every target had an empty
     * hand and was skipped.
     */
    private static int forEachHeld(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> targets,
                                   BiConsumer<CommandSourceStack, ServerPlayer> action) {
        CommandSourceStack source = ctx.getSource();
        if (targets.isEmpty()) {
            return 0;
        }

        for (ServerPlayer player : targets) {
            if (player.m_21205_().m_41619_()) {
                source.m_288197_(() -> Component.m_237110_("commands.tiered.failed", player.m_5446_()), true);
                continue;
            }
            action.accept(source, player);
        }
        return 1;
    }

    private static int resetPity(CommandSourceStack source, Collection<ServerPlayer> targets) {
        if (targets.isEmpty()) {
            return 0;
        }

        for (ServerPlayer player : targets) {
            ReforgeMenu.clearAllPity(player);
            source.m_288197_(() -> Component.m_237110_("commands.tiered.pity.reset", player.m_5446_()), true);
        }
        return 1;
    }

    private static int resetSalvage(CommandSourceStack source, Collection<ServerPlayer> targets) {
        if (targets.isEmpty()) {
            return 0;
        }

        for (ServerPlayer player : targets) {
            // Salvage level goes back to 0 for each target.
            SalvageMenu.setSalvageLevel(player, 0);
            source.m_288197_(() -> Component.m_237110_("commands.tiered.salvage.reset", player.m_5446_()), true);
        }
        return 1;
    }

    private static int applyTier(CommandSourceStack source, Collection<ServerPlayer> targets, int tier) {
        // There is no empty-list check here, so the method returns 1 even when no player was
        // resolved.
        for (ServerPlayer player : targets) {
            ItemStack stack = player.m_21205_();
            if (stack.m_41619_()) {
                source.m_288197_(() -> Component.m_237110_("commands.tiered.failed", player.m_5446_()), true);
                continue;
            }

            // The display name is read before any change, so messages name the item as it was.
            String name = stack.m_41720_().m_7626_(stack).getString();
            if (tier == -1) {
                // Untiering needs the root tier tag; items without it get a failure message and
                // are left unchanged.
                if (stack.m_41737_(Echelon.TAG_ROOT) != null) {
                    TierRegistry.INSTANCE.clearTier(stack, false);
                    source.m_288197_(() -> Component.m_237110_("commands.tiered.untier", name, player.m_5446_()), true);
                } else {
                    source.m_288197_(() -> Component.m_237110_("commands.tiered.untier_failed", name, player.m_5446_()), true);
                }
                continue;
            }

            // Looks up tier ids of the requested rarity that fit this item; for example, index 3
            // asks for "epic" ids.
            List<ResourceLocation> candidates = TierRegistry.INSTANCE.findTierIds(stack, TIER_NAMES.get(tier));
            if (candidates.isEmpty()) {
                source.m_288197_(() -> Component.m_237110_("commands.tiered.tiering_failed", name, player.m_5446_()), true);
                continue;
            }

            // The old tier is removed first, so if applying the new one fails, the item is left
            // with no tier and the failure message is sent.
            TierRegistry.INSTANCE.clearTier(stack, false);
            // Picks uniformly with the player's random source: with three candidates the bound is
            // 3 and the index is 0, 1 or 2.
            ResourceLocation chosen = candidates.get(player.m_217043_().m_188503_(candidates.size()));
            String message = TierRegistry.INSTANCE.applyTier(stack, chosen, false)
                    ? "commands.tiered.tier"
                    : "commands.tiered.tiering_failed";
            source.m_288197_(() -> Component.m_237110_(message, name, player.m_5446_()), true);
        }

        return 1;
    }
}
