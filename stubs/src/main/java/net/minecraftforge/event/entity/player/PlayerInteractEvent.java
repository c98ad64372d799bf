// Stand-in for net.minecraftforge.event.entity.player.PlayerInteractEvent: only what this project calls.
package net.minecraftforge.event.entity.player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionHand;
import net.minecraft.core.Direction;
import net.minecraft.core.BlockPos;

public abstract class PlayerInteractEvent extends net.minecraftforge.event.entity.player.PlayerEvent {
    @net.minecraftforge.eventbus.api.Cancelable
    public static class LeftClickBlock extends PlayerInteractEvent {
        public LeftClickBlock(Player player, BlockPos pos, Direction face) {
            super(player, InteractionHand.MAIN_HAND, pos, face);
        }
    }
    @net.minecraftforge.eventbus.api.Cancelable
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player, InteractionHand hand) {
            super(player, hand, player.m_20183_(), null);
        }
    }


    private final InteractionHand hand;
    private final BlockPos pos;
    private final Direction face;
    private InteractionResult cancellationResult = InteractionResult.PASS;
    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos, Direction face) {
        super(player);
        this.hand = hand;
        this.pos = pos;
        this.face = face;
    }
    public InteractionHand getHand() {
        return hand;
    }
    public ItemStack getItemStack() {
        return getEntity().m_21120_(hand);
    }
    public BlockPos getPos() {
        return pos;
    }
    public Direction getFace() {
        return face;
    }
    public Level getLevel() {
        return getEntity().m_9236_();
    }
    public void setCancellationResult(InteractionResult result) {
        this.cancellationResult = result;
    }
    public InteractionResult getCancellationResult() {
        return cancellationResult;
    }
    @net.minecraftforge.eventbus.api.Cancelable
    public static class RightClickBlock extends PlayerInteractEvent {
        private final BlockHitResult hitVec;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitVec) {
            super(player, hand, pos, hitVec.m_82434_());
            this.hitVec = hitVec;
        }

        public BlockHitResult getHitVec() {
            return hitVec;
        }

        /**
         * Set by setUseItem but never read here; Forge also exposes getUseItem and a separate
         * use-block result.
         */
        private net.minecraftforge.eventbus.api.Event.Result useItem = net.minecraftforge.eventbus.api.Event.Result.DEFAULT;

        public void setUseItem(net.minecraftforge.eventbus.api.Event.Result result) {
            this.useItem = result;
        }
    }

    @net.minecraftforge.eventbus.api.Cancelable
    public static class EntityInteractSpecific extends PlayerInteractEvent {
        /**
         * Unlike Forge, no getLocalPos reads this.
         */
        private final net.minecraft.world.phys.Vec3 localPos;
        private final net.minecraft.world.entity.Entity target;

        public EntityInteractSpecific(Player player, InteractionHand hand, net.minecraft.world.entity.Entity target,
                net.minecraft.world.phys.Vec3 localPos) {
            super(player, hand, target.m_20183_(), null);
            this.localPos = localPos;
            this.target = target;
        }


        public net.minecraft.world.entity.Entity getTarget() {
            return target;
        }
    }

    @net.minecraftforge.eventbus.api.Cancelable
    public static class EntityInteract extends PlayerInteractEvent {
        private final net.minecraft.world.entity.Entity target;

        public EntityInteract(Player player, InteractionHand hand, net.minecraft.world.entity.Entity target) {
            super(player, hand, target.m_20183_(), null);
            this.target = target;
        }

        public net.minecraft.world.entity.Entity getTarget() {
            return target;
        }
    }
}
