// Stand-in for net.minecraft.world.level.Level: only what this project calls. Values are plain
// defaults; a test overrides what it needs.
package net.minecraft.world.level;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.entity.player.Player;
import java.util.UUID;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public class Level implements LevelAccessor {
    /** getNearestPlayer within the distance (a negative distance means any) */
    public net.minecraft.world.entity.player.Player m_45924_(double x, double y, double z, double distance, boolean includeCreative) {
        // The boolean is ignored here; Minecraft uses it to choose which players to skip.
        return m_5788_(x, y, z, distance, null);
    }
    /** getThunderLevel */
    public float m_46661_(float partialTick) {
        return 0.0F;
    }
    /** destroyBlock */
    public boolean m_46953_(BlockPos pos, boolean dropBlock, net.minecraft.world.entity.Entity breaker) {
        // The drop flag and breaker are ignored here; Minecraft's destroyBlock can drop the
        // block's items and plays the break event.
        return m_7471_(pos, false);
    }
    public long getGameTime() { return m_46467_(); }
    public void m_269196_(Entity entity, net.minecraft.world.damagesource.DamageSource source) {}
    public boolean m_45756_(Entity entity, AABB box) { return true; }
    public List<Entity> m_45933_(Entity except, AABB box) { return m_6249_(except, box, e -> true); }
    public int m_5736_() { return 63; }
    /** isDebug */
    public boolean m_46659_() { return false; }
    public Entity m_6815_(int id) { return null; }
    public void m_7785_(double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    public boolean m_46597_(BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        return m_7731_(pos, state, 3);
    }

    public void m_46717_(BlockPos pos, net.minecraft.world.level.block.Block block) {
    }

    public void m_7106_(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void m_5594_(net.minecraft.world.entity.player.Player player, BlockPos pos, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
    }

    public void m_6263_(net.minecraft.world.entity.player.Player player, double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
    }

    public void m_247517_(net.minecraft.world.entity.player.Player player, BlockPos pos, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source) {
    }

    public void m_142346_(Entity entity, net.minecraft.world.level.gameevent.GameEvent event, BlockPos pos) {
    }

    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    /** NETHER, plain name */
    public static final ResourceKey<Level> NETHER = f_46429_;
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    public final RandomSource f_46441_;
    private final ResourceKey<Level> dimension;
    private final GameRules gameRules = new GameRules();
    public final boolean f_46443_;
    /** isClientSide, plain name */
    public final boolean isClientSide;

    public Level(ResourceKey<Level> dimension, boolean isClientSide, RandomSource random) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.isClientSide = isClientSide;
        this.f_46441_ = random;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public RandomSource m_213780_() {
        return f_46441_;
    }

    public MinecraftServer m_7654_() {
        return null;
    }

    public boolean m_46470_() {
        return false;
    }

    public boolean m_46471_() {
        return false;
    }

    public float m_46722_(float partialTick) {
        return 0.0F;
    }

    public boolean m_46758_(BlockPos pos) {
        return false;
    }

    public void m_7260_(BlockPos pos, net.minecraft.world.level.block.state.BlockState oldState, net.minecraft.world.level.block.state.BlockState newState, int flags) {
    }

    /**
     * Fixed at 0 here, as is m_46468_; Minecraft reads both from the level data.
     */
    public long m_46467_() {
        return 0L;
    }

    public long m_46468_() {
        return 0L;
    }

    public float m_46942_(float partialTick) {
        return 0.0F;
    }

    public Difficulty m_46791_() {
        return Difficulty.NORMAL;
    }

    public BlockPos m_46496_(int x, int y, int z, int mask) {
        return new BlockPos(x, y, z);
    }

    /**
     * Finds nothing here unless a subclass overrides it; Minecraft searches loaded entities in the
     * box. m_45933_, m_6443_, m_45976_ and m_45971_ all go through this, so they are empty too.
     */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        return new ArrayList<>();
    }

    public boolean m_7967_(Entity entity) {
        return false;
    }

    public net.minecraft.world.entity.player.Player m_46003_(java.util.UUID id) {
        return null;
    }

    /** getChunkSource */
    public ChunkSource m_7726_() {
        return null;
    }
    /** getRandom, plain name */
    public RandomSource getRandom() {
        return m_213780_();
    }
    /** dimension, plain name */
    public ResourceKey<Level> dimension() {
        return m_46472_();
    }
    /** players */
    public List<? extends Player> m_6907_() {
        // Empty here, so m_5788_, m_45930_ and m_45924_ give null unless a subclass overrides
        // this; Minecraft lists the level's players.
        return new ArrayList<>();
    }
    /** scheduleTick */
    public void m_186460_(BlockPos pos, Block block, int delay) {
    }
    /** hasNeighborSignal */
    public boolean m_276867_(BlockPos pos) {
        return false;
    }
    /** isLoaded */
    public boolean m_46749_(BlockPos pos) {
        return true;
    }
    /** removeBlock */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        // isMoving is ignored and any fluid at the position is lost; Minecraft replaces the block
        // with its fluid's own block.
        return m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
    }
    /** broadcastEntityEvent */
    public void m_7605_(Entity entity, byte event) {
    }
    /** levelEvent */
    public void m_46796_(int event, BlockPos pos, int data) {
    }
    /** isDay */
    public boolean m_46461_() {
        // Always day here, so m_46462_ always gives false; Minecraft derives it from the sky's
        // darkening.
        return true;
    }
    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity entity : m_6249_(null, box, e -> true)) {
            if (type.isInstance(entity) && filter.test(type.cast(entity))) {
                out.add(type.cast(entity));
            }
        }
        return out;
    }
    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }
    /** addFreshEntity, plain name */
    public boolean addFreshEntity(Entity entity) {
        return m_7967_(entity);
    }
    /** getCurrentDifficultyAt */
    public net.minecraft.world.DifficultyInstance m_6436_(BlockPos pos) {
        // Inhabited time and moon brightness are 0 here; Minecraft takes them from the chunk and
        // the level.
        return new net.minecraft.world.DifficultyInstance(m_46791_(), m_46468_(), 0L, 0.0F);
    }
    /** getCurrentDifficultyAt, plain name */
    public net.minecraft.world.DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return m_6436_(pos);
    }
    /** registryAccess */
    public net.minecraft.core.RegistryAccess m_9598_() {
        return null;
    }
    /** holderLookup */
    public <T> net.minecraft.core.HolderGetter<T> m_246945_(ResourceKey<? extends net.minecraft.core.Registry<? extends T>> key) {
        return null;
    }

    public net.minecraft.world.level.storage.LevelData m_6106_() {
        return () -> false;
    }

    /** playSound, plain name */
    public void playSound(net.minecraft.world.entity.player.Player player, double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        m_6263_(player, x, y, z, sound, source, volume, pitch);
    }
    /** playSound, plain name */
    public void playSound(net.minecraft.world.entity.player.Player player, BlockPos pos, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        m_5594_(player, pos, sound, source, volume, pitch);
    }

    public boolean m_46462_() {
        return !m_46461_();
    }

    public int m_46941_() {
        return (int) (m_46468_() / 24000L % 8L + 8L) % 8;
    }

    /** getLightEngine */
    public net.minecraft.world.level.lighting.LevelLightEngine m_5518_() {
        return new net.minecraft.world.level.lighting.LevelLightEngine();
    }

    public int m_46803_(BlockPos pos) {
        // Fixed at 15 here; Minecraft computes it from the light at the position.
        return 15;
    }

    /** levelEvent(player, event, pos, data) */
    public void m_5898_(net.minecraft.world.entity.player.Player player, int event, BlockPos pos, int data) {
    }
    /** getNearestPlayer(entity, distance): the closest player within the distance (-1 means any), or null. */
    public Player m_45930_(Entity entity, double distance) {
        return m_5788_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), distance, null);
    }

    /** getNearbyEntities(type, conditions, source, box) */
    public <T extends net.minecraft.world.entity.LivingEntity> List<T> m_45971_(Class<T> type, net.minecraft.world.entity.ai.targeting.TargetingConditions conditions, net.minecraft.world.entity.LivingEntity source, AABB box) {
        List<T> out = new ArrayList<>();
        for (T entity : m_6443_(type, box, e -> true)) {
            if (conditions.m_26885_(source, entity)) out.add(entity);
        }
        return out;
    }
    /** isClientSide(), plain name */
    public boolean isClientSide() {
        return m_5776_();
    }
    /** addParticle: nothing is drawn by the stand-in */
    public void m_7107_(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }
    /** getHeight */
    public int m_141928_() {
        // Fixed at 384 here; Minecraft takes it from the dimension type.
        return 384;
    }
    /** getNearestPlayer(x, y, z, distance, predicate): the closest matching player within the distance (-1 means any), or null. */
    public Player m_5788_(double x, double y, double z, double distance, java.util.function.Predicate<Entity> predicate) {
        Player best = null;
        double bestSqr = Double.MAX_VALUE;
        for (Player player : m_6907_()) {
            if (predicate != null && !predicate.test(player)) continue;
            double d = player.m_20275_(x, y, z);
            if ((distance < 0.0D || d < distance * distance) && d < bestSqr) {
                best = player;
                bestSqr = d;
            }
        }
        return best;
    }
    /** getHeightmapPos: the position itself in the stand-in */
    public net.minecraft.core.BlockPos m_5452_(net.minecraft.world.level.levelgen.Heightmap.Types type, net.minecraft.core.BlockPos pos) {
        return pos;
    }
    private final net.minecraft.world.item.crafting.RecipeManager recipeManager = new net.minecraft.world.item.crafting.RecipeManager();

    /** getRecipeManager, plain name */
    public net.minecraft.world.item.crafting.RecipeManager getRecipeManager() {
        return recipeManager;
    }

    /** registryAccess, plain name */
    public net.minecraft.core.RegistryAccess registryAccess() {
        return m_9598_();
    }
    /** ExplosionInteraction */
    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    /** Explosions asked for (state the stand-in holds): x, y, z, power. */
    public final List<double[]> explosions = new ArrayList<>();

    /** explode(source, x, y, z, power, fire, interaction) */
    public net.minecraft.world.level.Explosion m_255391_(Entity source, double x, double y, double z, float power, boolean fire, ExplosionInteraction interaction) {
        // Nothing explodes and null is returned; Minecraft runs the explosion and returns it.
        // Source, fire and interaction are not recorded.
        explosions.add(new double[] {x, y, z, power});
        return null;
    }
    /** getMoonBrightness */
    public float m_46940_() {
        // Fixed at 1 here; Minecraft derives it from the moon phase.
        return 1.0F;
    }
}
