/*
 * A block item for fluid ports: it places the block held by the registry group and keeps the
 * PortModel that IPortItem callers read through getModel. Its type name is the literal "Fluid" in
 * bold dark aqua.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.register;

import com.wellevo.linggango.linggango_tweaks.machinery.model.PortModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortItem;
import com.wellevo.linggango.linggango_tweaks.machinery.setup.RegistryGroupHolder;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class FluidPortBlockItem
        extends BlockItem
        implements IPortItem {

    /**
     * Set once in the constructor and returned as is by getModel.
     */
    private PortModel model;

    public FluidPortBlockItem(PortModel model,
                              RegistryGroupHolder groupHolder,
                              boolean isInput) {
        // The holder's block supplier must yield a Block, or this cast fails when the item is
        // constructed. Default item properties are used.
        super((Block) groupHolder.getBlock().get(), new Item.Properties());

        this.model = model;
    }

    @Override
    public PortModel getModel() {
        return model;
    }

    @Override
    public Component getTypeName() {
        // A literal component, not a translation key, so the label is the same in every language.
        return Component.m_237113_("Fluid")
                .m_130944_(ChatFormatting.BOLD, ChatFormatting.DARK_AQUA);
    }
}
