/*
 * Provides the station's block item and the NBT helpers that store a wireless link as a GlobalPos
 * under the Link key, using GlobalPos's codec. AE2 links and unlinks the stack through LINKABLE.
 * StationBlock and StationBlockEntity reuse writeLink and readLink for placement, drops, tooltips
 * and saved data.
 */
package com.wellevo.linggango.linggango_tweaks.kitchen.ae2;

import appeng.api.features.IGridLinkableHandler;

import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * The station item. Its wireless link is kept in the item's NBT and is bound
 * through AE2's grid-linkable handler {@link #LINKABLE}, registered in
 * {@link MeKitchenStation#init}.
 */
public class StationItem extends BlockItem {

    public static final String LINK_TAG = "Link";

    public static final IGridLinkableHandler LINKABLE = new IGridLinkableHandler() {
        @Override
        public boolean canLink(ItemStack stack) {
            // Any StationItem stack can be linked, whether or not it already holds a link, and
            // link overwrites an existing one.
            return stack.m_41720_() instanceof StationItem;
        }

        @Override
        public void link(ItemStack stack, GlobalPos pos) {
            writeLink(stack.m_41784_(), pos);
        }

        @Override
        public void unlink(ItemStack stack) {
            stack.m_41749_(LINK_TAG);
        }
    };

    public StationItem(Block block) {
        super(block, new Item.Properties());
    }

    /** Null clears the tag. Also used for the block entity's saved data. */
    public static void writeLink(CompoundTag tag, @Nullable GlobalPos pos) {
        if (pos == null) {
            tag.m_128473_(LINK_TAG);
            return;
        }
        // If the codec yields no result, the tag is left as it was.
        GlobalPos.f_122633_.encodeStart(NbtOps.f_128958_, pos)
            .result()
            .ifPresent(linkTag -> tag.m_128365_(LINK_TAG, linkTag));
    }

    @Nullable
    public static GlobalPos readLink(@Nullable CompoundTag tag) {
        // Null is returned for a null tag, a missing Link, a Link that is not a compound, or one
        // the codec can't parse.
        if (tag == null || !tag.m_128425_(LINK_TAG, Tag.TAG_COMPOUND)) {
            return null;
        }
        return GlobalPos.f_122633_.parse(NbtOps.f_128958_, tag.m_128423_(LINK_TAG))
            .result()
            .orElse(null);
    }
}
