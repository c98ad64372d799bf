package com.wellevo.linggango.linggango_tweaks.mixin.fastping;

import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;

import net.minecraft.client.gui.screens.multiplayer.ServerSelectionList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(ServerSelectionList.class)
public abstract class ServerSelectionListMixin {

	// Vanilla hardcodes 5 ping threads; the config widens it so large server
	// lists ping in parallel.
	@ModifyConstant(method = "<clinit>", constant = @Constant(intValue = 5))
	private static int linggango$pingMoreServersAtOnce(int vanilla) {
		// This runs during class initialization, so the config is read once. Later changes apply
		// only after a restart.
		return DisplayClientConfig.fastPingThreads();
	}

}
