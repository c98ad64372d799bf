// Stand-in for net.minecraft.world.item.context.UseOnContext: only what this project calls.
package net.minecraft.world.item.context;

public class UseOnContext {
    protected net.minecraft.world.phys.BlockHitResult m_43718_() { return hitResult; }
    public float m_7074_() { net.minecraft.world.entity.player.Player p = m_43723_(); return p == null ? 0.0F : p.m_146908_(); }
    private final net.minecraft.world.level.Level level;
    private final net.minecraft.world.entity.player.Player player;
    private final net.minecraft.world.InteractionHand hand;
    private final net.minecraft.world.item.ItemStack itemStack;
    private final net.minecraft.world.phys.BlockHitResult hitResult;

    public UseOnContext(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hitResult) {
        this(player.m_9236_(), player, hand, player.m_21120_(hand), hitResult);
    }

    protected UseOnContext(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand,
                           net.minecraft.world.item.ItemStack itemStack, net.minecraft.world.phys.BlockHitResult hitResult) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.itemStack = itemStack;
        this.hitResult = hitResult;
    }

    public net.minecraft.world.item.ItemStack m_43722_() {
        return itemStack;
    }

    public net.minecraft.world.entity.player.Player m_43723_() {
        return player;
    }

    public net.minecraft.world.level.Level m_43725_() {
        return level;
    }

    public net.minecraft.world.InteractionHand m_43724_() {
        return hand;
    }

    public net.minecraft.core.BlockPos m_8083_() {
        return hitResult.m_82425_();
    }

    public net.minecraft.core.Direction m_43719_() {
        return hitResult.m_82434_();
    }

    public net.minecraft.core.Direction m_8125_() {
        return player == null ? net.minecraft.core.Direction.NORTH : player.m_6350_();
    }

}
