/*
 * Places a sparring dummy entity when the item is used on a block. The target position comes from
 * block-placement rules, and the entity type's own box, centred on that block, must have room.
 * Only the server creates, turns and adds the entity, then plays a sound and fires a game event.
 * Both sides then shrink the held stack and return a side-matched result, so client and server
 * agree on the item count.
 */
package com.wellevo.linggango.linggango_tweaks.dummy;

import com.wellevo.linggango.linggango_tweaks.item.LoreItem;
import com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;

/** Item that places a sparring dummy when used on any block face except the bottom one. */
public class SparringDummyItem extends LoreItem {

    public SparringDummyItem(Item.Properties properties) {
        super(properties, null,
                "tooltip.linggango_tweaks.sparring_dummy.0",
                "tooltip.linggango_tweaks.sparring_dummy.1",
                "tooltip.linggango_tweaks.sparring_dummy.2");
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // Clicks on the underside of a block are refused before any other work, so nothing is
        // spawned and the item is not used up.
        if (context.m_43719_() == Direction.DOWN) {
            return InteractionResult.FAIL;
        }

        Level level = context.m_43725_();
        // Wrapping the use context in a placement context gives the position a block would take
        // for this click: the clicked block itself, or its neighbour on the clicked face.
        BlockPlaceContext blockplacecontext = new BlockPlaceContext(context);
        BlockPos spawnPos = blockplacecontext.m_8083_();
        EntityType<SparringDummy> entityType = ShrimpleEntities.SPARRING_DUMMY.get();
        // The box is the dummy's size placed at the horizontal centre of that block, which is the
        // same point used for the spawn below.
        AABB aabb = entityType.m_20680_().m_20384_(
                spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D);
        // Placement fails when the box is blocked or already holds any entity, and this check runs
        // on both sides before the server-only branch.
        if (!level.m_45756_(null, aabb) || !level.m_45933_(null, aabb).isEmpty()) {
            return InteractionResult.FAIL;
        }

        if (level instanceof ServerLevel serverLevel) {
            SparringDummy dummy = entityType.m_20615_(serverLevel);
            if (dummy == null) {
                return InteractionResult.FAIL;
            }
            // Snap to the nearest compass (8-way) octant so the dummy faces the player.
            float snappedYaw = Mth.m_14143_((Mth.m_14177_(context.m_7074_() - 180.0F) + 22.5F) / 45.0F) * 45.0F;
            dummy.m_7678_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D, snappedYaw, 0.0F);
            // Head and body yaw are given the same snapped angle so all three rotations agree from
            // the start.
            dummy.m_5616_(snappedYaw);
            dummy.m_5618_(snappedYaw);
            serverLevel.m_7967_(dummy);

            level.m_6263_(null, dummy.m_20185_(), dummy.m_20186_(), dummy.m_20189_(),
                    SoundEvents.f_11684_, SoundSource.BLOCKS, 0.75F, 0.8F);
            dummy.m_146852_(GameEvent.f_157810_, context.m_43723_());
        }

        ItemStack stack = context.m_43722_();
        Player player = context.m_43723_();
        // A use with no player still consumes one item; only a player whose instant-build ability
        // is set keeps the stack.
        if (player == null || !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        // Gives a success on the client and a consume result on the server, chosen by the level's
        // client-side flag.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
