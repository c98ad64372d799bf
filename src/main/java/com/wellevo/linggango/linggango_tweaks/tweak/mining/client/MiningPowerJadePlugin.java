/*
 * Jade plugin that adds a mining-power row to block tooltips. Its one Provider is registered for
 * every Block subclass and keeps only blocks in the pickaxe tag whose MiningPower.required is
 * above zero. It compares that need with MiningPower.of for the player's held item. The number
 * turns green or red by that comparison, while the rest of the row stays gray.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.mining.client;

import com.wellevo.linggango.linggango_tweaks.tweak.mining.MiningPower;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/** Shows the mining power a pickaxe block needs, green if the held tool is enough, red if not. */
@WailaPlugin
public class MiningPowerJadePlugin implements IWailaPlugin {
    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Registering against Block.class makes Jade consult the provider for any block, so all
        // filtering happens in appendTooltip.
        registration.registerBlockComponent(Provider.INSTANCE, Block.class);
    }

    /**
     * Enum singleton, so the same stateless provider instance is registered and reused.
     */
    public enum Provider implements IBlockComponentProvider {
        INSTANCE;

        private static final ResourceLocation UID = new ResourceLocation("linggango_tweaks", "mining_power");

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            BlockState state = accessor.getBlockState();
            if (!MiningPower.pickaxeBlock(state)) {
                return;
            }
            int needed = MiningPower.required(state);
            // Power 0 means no particular tool is needed, so no row is shown.
            if (needed <= 0) {
                return;
            }
            // MiningPower.of returns -1 for an empty hand or a non-pickaxe, so the result is
            // always red. For example, an iron pickaxe (2) against a block that needs 3 shows red,
            // and against a block that needs 2 it shows green.
            boolean enough = MiningPower.of(accessor.getPlayer().m_21205_()) >= needed;
            tooltip.add(Component.m_237110_("linggango_tweaks.mining_power.jade",
                            Component.m_237113_(String.valueOf(needed)).m_130940_(enough ? ChatFormatting.GREEN : ChatFormatting.RED))
                    .m_130940_(ChatFormatting.GRAY));
        }

        @Override
        public ResourceLocation getUid() {
            return UID;
        }
    }
}
