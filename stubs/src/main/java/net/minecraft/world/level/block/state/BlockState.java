// Stand-in for net.minecraft.world.level.block.state.BlockState: only what this project calls.
package net.minecraft.world.level.block.state;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.Entity;
import net.minecraft.util.RandomSource;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.core.Direction;
import net.minecraft.core.BlockPos;

import com.google.common.collect.ImmutableMap;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends BlockBehaviour.BlockStateBase {
    /** skipRendering */
    public boolean m_60719_(BlockState other, net.minecraft.core.Direction direction) { return false; }
    /** Forge: getEnchantPowerBonus */
    public float getEnchantPowerBonus(net.minecraft.world.level.LevelReader level, BlockPos pos) { return 0.0F; }
    /** isSolidRender: a full, collidable cube */
    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        // Any state other than air counts as a solid full cube, since m_60838_ tests only for air;
        // Minecraft uses the occlusion shape.
        return !m_60795_() && m_60838_(level, pos);
    }
    /** getLightBlock */
    public int m_60739_(BlockGetter level, BlockPos pos) {
        return m_60804_(level, pos) ? 15 : 0;
    }
    /** getShadeBrightness */
    public float m_60792_(BlockGetter level, BlockPos pos) {
        return m_60838_(level, pos) ? 0.2F : 1.0F;
    }
    public BlockState(Block owner, ImmutableMap<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    /** isAir, plain name */
    public boolean isAir() {
        return m_60795_();
    }
    /** isRandomlyTicking, plain name */
    public boolean isRandomlyTicking() {
        return m_60823_();
    }
    /** getBlock, plain name */
    public Block getBlock() {
        return m_60734_();
    }
    /** is(block), plain name */
    public boolean is(Block block) {
        return m_60713_(block);
    }
    /** randomTick, plain name */
    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        m_222972_(level, pos, random);
    }
    /** isFaceSturdy, plain name */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        return m_60783_(level, pos, face);
    }
    /** isSolid */
    public boolean m_280555_() {
        return !m_60795_();
    }
    /** getSeed */
    public long m_60726_(BlockPos pos) {
        return pos.m_121878_();
    }
    /** isCollisionShapeFullBlock */
    public boolean m_60838_(BlockGetter level, BlockPos pos) {
        return !m_60795_();
    }
    /** hasBlockEntity */
    public boolean m_155947_() {
        // Always false, even for blocks that make a block entity, unlike Minecraft.
        return false;
    }
    /** canBeReplaced */
    public boolean m_247087_() {
        // Only air is replaceable here; Minecraft reads the block's replaceable flag.
        return m_60795_();
    }
    /** getDestroyProgress */
    public float m_60625_(Player player, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }
    /** getCollisionShape(level, pos, context) */
    public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) {
        // Empty for air and a full cube for anything else, ignoring the block's own shape, unlike
        // Minecraft.
        return m_60795_() ? Shapes.m_83040_() : Shapes.m_83144_();
    }
    /** getShape(level, pos, context) */
    public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_60742_(level, pos, context);
    }
    /** getCollisionShape(level, pos) */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return m_60742_(level, pos, null);
    }
    /** entityInside */
    public void m_60682_(Level level, BlockPos pos, Entity entity) {
    }
    /** isRandomlyTicking */
    /** getLightEmission */
    public int m_60791_() {
        return m_60734_().f_60439_.lightEmission.applyAsInt(this);
    }
    /**
     * Always false; Minecraft answers from the block's random-tick setting.
     */
    public boolean m_60823_() {
        return false;
    }
    /** randomTick */
    public void m_222972_(ServerLevel level, BlockPos pos, RandomSource random) {
    }
    /** getSoundType (deprecated vanilla) */
    public SoundType m_60827_() {
        return SoundType.f_56736_;
    }
    /** getSoundType (Forge) */
    public SoundType getSoundType(LevelReader level, BlockPos pos, Entity entity) {
        return m_60734_().getSoundType(this, level, pos, entity);
    }
    /** canOcclude */
    public boolean m_60815_() {
        return !m_60795_();
    }
    /** getLightEmission (Forge) */
    public int getLightEmission(BlockGetter level, BlockPos pos) {
        return m_60791_();
    }
    /** canHarvestBlock (Forge) */
    public boolean canHarvestBlock(BlockGetter level, BlockPos pos, Player player) {
        return m_60734_().canHarvestBlock(this, level, pos, player);
    }
    /** getCloneItemStack (Forge) */
    public ItemStack getCloneItemStack(HitResult target, BlockGetter level, BlockPos pos, Player player) {
        return m_60734_().getCloneItemStack(this, target, level, pos, player);
    }
    /** getExplosionResistance (Forge) */
    public float getExplosionResistance(BlockGetter level, BlockPos pos, Explosion explosion) {
        return m_60734_().getExplosionResistance(this, level, pos, explosion);
    }
    /** getOffset */
    public net.minecraft.world.phys.Vec3 m_60824_(BlockGetter level, BlockPos pos) {
        // Always zero; Minecraft offsets blocks such as flowers by position.
        return net.minecraft.world.phys.Vec3.f_82478_;
    }

    /** getDrops */
    public java.util.List<ItemStack> m_287290_(net.minecraft.world.level.storage.loot.LootParams.Builder builder) {
        return m_60734_().m_49635_(this, builder);
    }
}
