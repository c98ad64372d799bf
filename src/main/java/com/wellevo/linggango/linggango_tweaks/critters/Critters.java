package com.wellevo.linggango.linggango_tweaks.critters;

import com.wellevo.linggango.linggango_tweaks.config.FoliageClientConfig;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.WebBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Client-side ambient critters: flocks of birds by day, moths around bright lights at night,
 * spiders on webs, and a figure that appears while the player sleeps under a new moon.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class Critters {

    /**
     * Radius used to build the startle box: the box spans REACTION_DISTANCE blocks per side, so it
     * reaches 5 blocks out from the bird.
     */
    private static final double REACTION_DISTANCE = 10;
    /**
     * Each perched bird checks for entities once every REACTION_TICKS ticks.
     */
    private static final int REACTION_TICKS = 20;
    private static final int BIRD_RANGE = 64;

    // Flock size is FLOCK_MIN plus up to FLOCK_EXTRA - 1 more birds
    private static final int FLOCK_MIN = 3;
    private static final int FLOCK_EXTRA = 4;

    // Moon phase index of the new moon
    private static final int NEW_MOON = 4;

    /**
     * All delays are in unpaused client ticks; the delay() helper turns a base of 300 into a wait
     * of 300 to 599.
     */
    private static final int BIRD_RETRY = 20;
    private static final int BIRD_DELAY = 300;
    private static final int MOTH_DELAY = 240;
    private static final int SPIDER_DELAY = 400;

    /**
     * Shared empty array; handing it to toArray also fixes the element type of the snapshot.
     */
    private static final BirdParticle[] NO_BIRDS = {};

    /**
     * Lists of the particles spawned here, pruned every tick; their sizes are checked against the
     * configured caps.
     */
    private static final ObjectArrayList<BirdParticle> BIRDS = new ObjectArrayList<>();
    private static final ObjectArrayList<CritterParticle> MOTHS = new ObjectArrayList<>();
    private static final ObjectArrayList<CritterParticle> SPIDERS = new ObjectArrayList<>();

    // Reused position to avoid allocating in the per-block checks
    private static final BlockPos.MutableBlockPos CURSOR = new BlockPos.MutableBlockPos();
    // Per-tick cache of chunk heightmaps, one slot per chunk in an 8x8 grid
    private static final long[] SURFACE_KEYS = new long[64];
    /**
     * A slot is valid only while its stamp matches the current stamp and its key matches the chunk
     * id.
     */
    private static final int[] SURFACE_STAMPS = new int[64];
    private static final Heightmap[] SURFACES = new Heightmap[64];

    /**
     * Captured at provider registration; the spawn paths use them, so they must not run before
     * registration.
     */
    private static SpriteSet birdSprites, mothSprites, spiderSprites, hatManSprites;

    // Array snapshot of BIRDS, handed out by flock()
    private static volatile BirdParticle[] flock = NO_BIRDS;
    // Biomes birds may spawn in; both empty allows every biome
    private static List<TagKey<Biome>> biomeTags = List.of();
    private static Set<ResourceLocation> biomeIds = Set.of();
    // Blocks birds may land on; both empty allows any block
    private static List<TagKey<Block>> perchTags = List.of();
    private static Set<Block> perchBlocks = Set.of();

    private static ClientLevel level;

    /**
     * Opened at most once per tick and closed by the first moth spawn, which limits moths to one
     * per tick.
     */
    private static boolean mothGate;

    // Per-tick spawn gates, opened in onClientTick and consumed by animateTick
    private static boolean spiderGate;

    /**
     * Stays true through a whole sleep, so the new moon roll happens once per bed entry.
     */
    private static boolean wasSleeping;

    // Unpaused ticks counted so far; the next* fields hold the earliest tick for the next spawn
    private static int ticks;
    private static int nextBird, nextMoth, nextSpider;
    // Bumped every tick to invalidate the surface cache
    private static int stamp = 1;

    private Critters() {}

    /**
     * Each provider also records its sprite set, and every spawn except the hat man is tracked so
     * that the caps and pruning see it.
     */
    public static void registerProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(LinggangoParticles.CRITTER_BIRD.get(), set -> {
            birdSprites = set;
            // Particles spawned through the particle system count toward the caps too, and birds
            // refresh the flock snapshot.
            return (type, level, x, y, z, dx, dy, dz) -> adopt(BIRDS, new BirdParticle(level, x, y, z));
        });

        event.registerSpriteSet(LinggangoParticles.CRITTER_MOTH.get(), set -> {
            mothSprites = set;
            return (type, level, x, y, z, dx, dy, dz) ->
                    adopt(MOTHS, new MothParticle(level, x, y, z, set.m_213979_(level.f_46441_)));
        });

        event.registerSpriteSet(LinggangoParticles.CRITTER_SPIDER.get(), set -> {
            spiderSprites = set;
            return (type, level, x, y, z, dx, dy, dz) ->
                    adopt(SPIDERS, new SpiderParticle(level, x, y, z, Direction.m_122376_((int) dx)));
        });

        event.registerSpriteSet(LinggangoParticles.CRITTER_HAT_MAN.get(), set -> {
            hatManSprites = set;
            return (type, level, x, y, z, dx, dy, dz) ->
                    new HatManParticle(level, x, y, z, set.m_213979_(level.f_46441_));
        });
    }

    /**
     * Picks frame variant out of `of` frames; the sprite set maps an index in 0..of-1 across its
     * sprites.
     */
    static TextureAtlasSprite birdSprite(int variant, int of) {
        return birdSprites.m_5819_(variant, of - 1);
    }

    static TextureAtlasSprite spiderSprite(int which) {
        return spiderSprites.m_5819_(which, 1);
    }

    /**
     * Returns the snapshot array rather than the live list, so callers can iterate it while BIRDS
     * changes.
     */
    static BirdParticle[] flock() {
        return flock;
    }

    // Called from block animation ticks: spiders appear next to webs, moths around bright lights
    // that are open to the sky
    public static void animateTick(ClientLevel level, BlockPos pos, BlockState state) {
        if (spiderGate && state.m_60734_() instanceof WebBlock) {
            spawnSpider(level, pos);
            return;
        }

        // Non-occluding blocks and blocks emitting more than 13 light count as lights; the spot
        // must also be at or above the surface and have block light above 13.
        if (mothGate && (!state.m_60815_() || state.getLightEmission(level, pos) > 13)) {
            if (surface(level, pos.m_123341_(), pos.m_123343_()) <= pos.m_123342_() && level.m_45517_(LightLayer.BLOCK, pos) > 13) {
                Minecraft.m_91087_().f_91061_.m_107344_(
                        adopt(MOTHS, new MothParticle(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), mothSprites.m_213979_(level.f_46441_))));
                mothGate = false;
                // Delay restarts only when a moth actually spawns; a gate with no suitable light
                // simply lapses at the end of the tick.
                nextMoth = ticks + delay(level.f_46441_, MOTH_DELAY);
            }
        }
    }

    // Top of the motion-blocking heightmap at x/z, cached per chunk for the current tick;
    // unloaded chunks report the minimum build height
    private static int surface(ClientLevel level, int x, int z) {
        int cx = x >> 4, cz = z >> 4;
        // Low three bits of chunk x and z select one of 64 slots, e.g. chunk (9, -2) gives 1 |
        // 6<<3 = 49. Chunks 8 apart share a slot and evict each other.
        int slot = cx & 7 | (cz & 7) << 3;
        long id = ChunkPos.m_45589_(cx, cz);
        if (SURFACE_STAMPS[slot] != stamp || SURFACE_KEYS[slot] != id) {
            SURFACE_STAMPS[slot] = stamp;
            SURFACE_KEYS[slot] = id;
            LevelChunk chunk = level.m_7726_().m_62227_(cx, cz, false);
            if (chunk == null) {
                SURFACES[slot] = null;
            } else {
                // A heightmap read at 0,0 is done before the heightmap itself is taken.
                chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING, 0, 0);
                SURFACES[slot] = chunk.m_6005_(Heightmap.Types.MOTION_BLOCKING);
            }
        }
        Heightmap surface = SURFACES[slot];
        return surface == null ? level.m_141937_() : surface.m_64242_(x & 15, z & 15);
    }

    // Tracks a new particle; birds also refresh the flock snapshot
    private static <T extends CritterParticle> T adopt(ObjectArrayList<? super T> list, T particle) {
        list.add(particle);
        // Builds a new array on each bird added, so readers holding the old snapshot are
        // unaffected.
        if (list == (ObjectArrayList<?>) BIRDS) flock = BIRDS.toArray(NO_BIRDS);
        return particle;
    }

    // Puts a spider on a random sturdy face next to the web, unless the player is right beside it
    private static void spawnSpider(ClientLevel level, BlockPos web) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Squared distance below 4 means the player is within 2 blocks of the web centre.
        if (player == null || player.m_20275_(web.m_123341_() + 0.5, web.m_123342_() + 0.5, web.m_123343_() + 0.5) < 4) return;

        Direction face = Direction.m_235672_(level.f_46441_);
        CURSOR.m_122159_(web, face);
        // The neighbour needs a sturdy face toward the web for the spider to sit on
        if (!level.m_8055_(CURSOR).m_60783_(level, CURSOR, face.m_122424_())) return;

        // The spider sits 0.6 blocks from the neighbour's centre back toward the web, 0.1 blocks
        // off its face.
        double x = CURSOR.m_123341_() + 0.5 - face.m_122429_() * 0.6;
        double y = CURSOR.m_123342_() + 0.5 - face.m_122430_() * 0.6;
        double z = CURSOR.m_123343_() + 0.5 - face.m_122431_() * 0.6;
        Minecraft.m_91087_().f_91061_.m_107344_(
                adopt(SPIDERS, new SpiderParticle(level, x, y, z, face)));
        // One spider per gate opening; later webs this tick are skipped.
        spiderGate = false;
        nextSpider = ticks + delay(level.f_46441_, SPIDER_DELAY);
    }

    private static int delay(RandomSource random, int base) {
        return base + random.m_188503_(base);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, after the game has updated.
        if (event.phase != TickEvent.Phase.END) return;

        // Bumped even while paused or with no level, so the surface cache is never reused across
        // ticks.
        stamp++;

        Minecraft mc = Minecraft.m_91087_();
        ClientLevel current = mc.f_91073_;

        // A new or absent level drops all tracking and restarts the spawn delays from the current
        // tick count.
        if (current != level) {
            level = current;
            BIRDS.clear();
            MOTHS.clear();
            SPIDERS.clear();
            flock = NO_BIRDS;
            wasSleeping = false;
            nextBird = ticks + BIRD_DELAY;
            nextMoth = ticks + MOTH_DELAY;
            nextSpider = ticks + SPIDER_DELAY;
        }

        // Gates close before the early return, so animateTick spawns nothing while paused or with
        // no player.
        mothGate = false;
        spiderGate = false;

        LocalPlayer player = mc.f_91074_;
        if (current == null || player == null || mc.m_91104_()) return;

        ticks++;

        long now = current.m_46467_();

        // The snapshot is rebuilt only when something was removed.
        if (prune(BIRDS, now)) flock = BIRDS.isEmpty() ? NO_BIRDS : BIRDS.toArray(NO_BIRDS);
        prune(MOTHS, now);
        prune(SPIDERS, now);

        // Time of day 0..12999 counts as day.
        boolean day = current.m_8044_() % 24000 < 13000;

        startleBirds(current);
        hatMan(mc, current, player);

        // With minimal particles set, spawning stops, but pruning, startling and the hat man still
        // run.
        if (mc.f_91066_.m_231929_().m_231551_() == ParticleStatus.MINIMAL) return;

        if (day && ticks >= nextBird && FoliageClientConfig.CRITTER_BIRDS.get() && BIRDS.size() < FoliageClientConfig.CRITTER_MAX_BIRDS.get()) {
            // A refused spawn retries after BIRD_RETRY ticks instead of the full delay
            nextBird = ticks + (spawnBird(mc, current, player) ? delay(current.f_46441_, BIRD_DELAY) : BIRD_RETRY);
        }

        mothGate = !day && ticks >= nextMoth && FoliageClientConfig.CRITTER_MOTHS.get()
                && MOTHS.size() < FoliageClientConfig.CRITTER_MAX_MOTHS.get() && current.m_6042_().f_223549_();

        spiderGate = ticks >= nextSpider && FoliageClientConfig.CRITTER_SPIDERS.get()
                && SPIDERS.size() < FoliageClientConfig.CRITTER_MAX_SPIDERS.get();
    }

    private static <T extends CritterParticle> boolean prune(ObjectArrayList<T> list, long now) {
        int size = list.size(), alive = 0;
        // Compacts the living particles to the front, keeping their order
        for (int i = 0; i < size; i++) {
            T particle = list.get(i);
            if (particle.alive(now)) {
                if (alive != i) list.set(alive, particle);
                alive++;
            }
        }
        if (alive == size) return false;

        // Truncates the list to the living prefix; the tail slots are dropped.
        list.size(alive);
        return true;
    }

    // Perched birds take flight when any living entity comes near
    private static void startleBirds(ClientLevel level) {
        BirdParticle[] flock = Critters.flock;
        for (int index = 0; index < flock.length; index++) {
            BirdParticle bird = flock[index];
            BirdParticle.Behaviour behaviour = bird.behaviour;
            if (behaviour != BirdParticle.Behaviour.PERCHED && behaviour != BirdParticle.Behaviour.CHECKING) continue;

            // Stagger the entity checks across REACTION_TICKS ticks
            if ((ticks + index) % REACTION_TICKS != 0 || bird.startled) continue;

            AABB box = new AABB(
                    bird.x() - REACTION_DISTANCE / 2, bird.y() - REACTION_DISTANCE / 2, bird.z() - REACTION_DISTANCE / 2,
                    bird.x() + REACTION_DISTANCE / 2, bird.y() + REACTION_DISTANCE / 2, bird.z() + REACTION_DISTANCE / 2);
            if (!level.m_45976_(LivingEntity.class, box).isEmpty()) bird.startled = true;
        }
    }

    // On a new moon, a sleeping player may find the hat man standing near the foot of the bed
    private static void hatMan(Minecraft mc, ClientLevel level, LocalPlayer player) {
        // Outside the new moon the sleep flag is left unchanged.
        if (level.m_6042_().m_63936_(level.m_8044_()) != NEW_MOON) return;

        if (!player.m_5803_()) {
            wasSleeping = false;
            return;
        }

        // Only one roll per sleep
        if (wasSleeping) return;

        wasSleeping = true;
        // A coin flip skips roughly half of the sleeps, and the roll is used up either way.
        if (!FoliageClientConfig.CRITTER_HAT_MAN.get() || level.m_213780_().m_188499_()) return;

        Optional<BlockPos> bedPos = player.m_21257_();
        if (bedPos.isEmpty()) return;

        BlockState bed = level.m_8055_(bedPos.get());
        if (!bed.m_61138_(BlockStateProperties.f_61374_)) return;

        // Two blocks toward the foot of the bed, jittered sideways, and only in open air
        Direction facing = bed.m_61143_(BlockStateProperties.f_61374_);
        RandomSource random = player.m_217043_();
        // Positioned from the player's block, not the bed's block, two steps opposite the bed's
        // facing.
        BlockPos pos = BlockPos.m_274446_(player.m_20182_()).m_5484_(facing.m_122424_(), 2);
        // Each jitter is -1 or 0 blocks added to the centre.
        double x = pos.m_123341_() + 0.5 + random.m_188503_(2) - 1, y = pos.m_123342_() + 0.5, z = pos.m_123343_() + 0.5 + random.m_188503_(2) - 1;
        // Only spawns if the chosen block is air; the figure is raised another half block.
        if (level.m_8055_(CURSOR.m_122169_(x, y, z)).m_60795_()) {
            mc.f_91061_.m_107344_(new HatManParticle(level, x, y + .5, z, hatManSprites.m_213979_(random)));
        }
    }

    /**
     * Lands a small flock on a random surface column within BIRD_RANGE of the player. Rain
     * almost always stops it; so does a disallowed perch or biome, or a spot too close to the
     * player.
     */
    private static boolean spawnBird(Minecraft mc, ClientLevel level, LocalPlayer player) {
        RandomSource random = level.m_213780_();
        // While raining, a spawn passes only 1% of the time.
        if (level.m_46471_() && random.m_188501_() > 0.01F) return false;

        double px = player.m_20185_(), py = player.m_20186_(), pz = player.m_20189_();
        int x = random.m_216332_((int) (px - BIRD_RANGE), (int) (px + BIRD_RANGE));
        int z = random.m_216332_((int) (pz - BIRD_RANGE), (int) (pz + BIRD_RANGE));

        int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
        // The perch is the block just below the motion-blocking top; CURSOR then stays there for
        // the biome lookup.
        if (!perchAllowed(level.m_8055_(CURSOR.m_122178_(x, top - 1, z)))) return false;

        double dx = x - px, dy = top - py, dz = z - pz;
        // Refuses columns within 10 blocks of the player (squared distance 100).
        if (dx * dx + dy * dy + dz * dz <= 100 || !biomeAllowed(level.m_204166_(CURSOR))) return false;

        int target = FoliageClientConfig.CRITTER_MAX_BIRDS.get();
        // Flock size of 3 to 6 is capped by the free room below the max, so it can be zero or less
        // and spawn nothing, yet still counts as a success.
        int flock = Math.min(FLOCK_MIN + random.m_188503_(FLOCK_EXTRA), target - BIRDS.size());
        for (int n = 0; n < flock; n++) {
            mc.f_91061_.m_107344_(adopt(BIRDS, new BirdParticle(level,
                    x + 0.5 + random.m_216328_(0.0, 1.5), top + 0.5 + random.m_188500_(), z + 0.5 + random.m_216328_(0.0, 1.5))));
        }
        return true;
    }

    // Empty perch config allows any block
    private static boolean perchAllowed(BlockState state) {
        if (perchTags.isEmpty() && perchBlocks.isEmpty()) return true;
        if (perchBlocks.contains(state.m_60734_())) return true;
        for (TagKey<Block> tag : perchTags) {
            if (state.m_204336_(tag)) return true;
        }
        return false;
    }

    private static boolean biomeAllowed(Holder<Biome> biome) {
        // Empty biome config allows every biome
        if (biomeTags.isEmpty() && biomeIds.isEmpty()) return true;
        for (TagKey<Biome> tag : biomeTags) {
            if (biome.m_203656_(tag)) return true;
        }
        for (ResourceLocation id : biomeIds) {
            if (biome.m_203373_(id)) return true;
        }
        return false;
    }

    // Rebuilds the biome and perch filters from config; a leading `#` marks a tag in either list
    private static void refreshLists() {
        List<TagKey<Biome>> birdBiomes = new ArrayList<>();
        Set<ResourceLocation> birdIds = new HashSet<>();
        for (String entry : FoliageClientConfig.CRITTER_BIRD_BIOMES.get()) {
            String trimmed = entry.trim();
            boolean tag = trimmed.startsWith("#");
            // Entries that do not parse to a resource location are skipped.
            ResourceLocation id = ResourceLocation.m_135820_(tag ? trimmed.substring(1) : trimmed);
            if (id == null) continue;
            if (tag) birdBiomes.add(TagKey.m_203882_(Registries.f_256952_, id));
            else birdIds.add(id);
        }
        List<TagKey<Block>> perchTagList = new ArrayList<>();
        Set<Block> birdBlocks = new ReferenceOpenHashSet<>();
        for (String entry : FoliageClientConfig.CRITTER_BIRD_PERCHES.get()) {
            String trimmed = entry.trim();
            boolean tag = trimmed.startsWith("#");
            ResourceLocation id = ResourceLocation.m_135820_(tag ? trimmed.substring(1) : trimmed);
            if (id == null) continue;
            if (tag) perchTagList.add(TagKey.m_203882_(Registries.f_256747_, id));
            // Ids that name no block are skipped
            else BuiltInRegistries.f_256975_.m_6612_(id).ifPresent(birdBlocks::add);
        }
        biomeTags = List.copyOf(birdBiomes);
        biomeIds = Set.copyOf(birdIds);
        perchTags = List.copyOf(perchTagList);
        // Fields are reassigned only after both lists are built.
        perchBlocks = birdBlocks;
    }

    @OnlyIn(Dist.CLIENT)
    @Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModEvents {
        private ModEvents() {}

        @SubscribeEvent
        public static void onConfigLoad(ModConfigEvent.Loading event) {
            // Other configs loading on the mod bus are ignored.
            if (event.getConfig().getSpec() == FoliageClientConfig.SPEC) refreshLists();
        }

        @SubscribeEvent
        public static void onConfigReload(ModConfigEvent.Reloading event) {
            if (event.getConfig().getSpec() == FoliageClientConfig.SPEC) refreshLists();
        }
    }
}
