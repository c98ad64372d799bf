package com.wellevo.linggango.linggango_tweaks.machinery.port;

import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * A port's menu; it gives its screen the port block entity it was opened on.
 */
public interface IPortMenu extends IPortPart {
	/**
	 * Screens check this block entity's type before using it as a port.
	 */
	BlockEntity getBlockEntity();
}
