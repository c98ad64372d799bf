package com.wellevo.linggango.linggango_tweaks.foliage;

import com.wellevo.linggango.linggango_tweaks.config.FoliageClientConfig;
import com.wellevo.linggango.linggango_tweaks.foliage.block.DirtModel;
import com.wellevo.linggango.linggango_tweaks.foliage.block.GrassModel;
import com.wellevo.linggango.linggango_tweaks.foliage.block.LeafModel;
import com.wellevo.linggango.linggango_tweaks.foliage.block.LilypadModel;
import com.wellevo.linggango.linggango_tweaks.foliage.block.MyceliumModel;
import com.wellevo.linggango.linggango_tweaks.foliage.block.NetherrackModel;
import com.wellevo.linggango.linggango_tweaks.foliage.block.PackedIceModel;
import com.wellevo.linggango.linggango_tweaks.foliage.block.SandModel;
import com.wellevo.linggango.linggango_tweaks.foliage.model.Hsb;
import com.wellevo.linggango.linggango_tweaks.foliage.model.Rgba;
import com.wellevo.linggango.linggango_tweaks.foliage.texture.GeneratedLeafPack;
import com.wellevo.linggango.linggango_tweaks.foliage.texture.LeafSprites;
import com.wellevo.linggango.linggango_tweaks.foliage.texture.ModdedLeaves;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Atlases;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Caches;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Geo;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Sprites;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.GrassBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/** Client side foliage: round leaf overlays and restyled grass, dirt, sand and other blocks. */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class Foliage {
    private Foliage() {}

    /** The pack's namespace. */
    public static final String ASSET_NAMESPACE = "betterfoliage";

    /** The generated round leaf overlays. */
    private static final GeneratedLeafPack GENERATED_PACK = new GeneratedLeafPack(ASSET_NAMESPACE,
            "Linggango generated leaf overlays");

    /** The vanilla leaf blocks, always wrapped with the round overlay. */
    private static final Set<Block> VANILLA_LEAVES = Set.of(
            Blocks.f_50050_,
            Blocks.f_50051_,
            Blocks.f_50052_,
            Blocks.f_50053_,
            Blocks.f_50054_,
            Blocks.f_50055_,
            Blocks.f_220838_,
            Blocks.f_152470_,
            Blocks.f_152471_,
            Blocks.f_271115_
    );

    /** Leaf models wrapped (to render foliage) on the last bake. Keyed by leaf block. */
    private static final Map<Block, LeafModel.LeafKey> LEAF_KEYS = new ConcurrentHashMap<>();

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Leaf textures whose generated overlay is missing from the block atlas. */
    private static final Set<ResourceLocation> MISSING_OVERLAYS = ConcurrentHashMap.newKeySet();

    /** True once a reload was triggered to retry the missing overlays. */
    private static volatile boolean retriedMissing;

    /** Counter bumped whenever the settings or the block atlas change. */
    private static volatile int generation;

    /** Snapshot of those settings, [settings] rereads only once [generation] changes. */
    private static volatile FoliageSettings settings = FoliageSettings.OFF;

    public static @NonNull Map<Block, LeafModel.LeafKey> leafKeys() {
        return LEAF_KEYS;
    }

    /** The textures of the vanilla leaf blocks that exist. */
    public static @NonNull List<ResourceLocation> vanillaLeafOverlayTextures() {
        List<ResourceLocation> out = new ArrayList<>(VANILLA_LEAVES.size());
        for (Block block : VANILLA_LEAVES) {
            ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
            if (key == null) continue;
            ResourceLocation texture = new ResourceLocation("minecraft", "block/" + key.m_135815_());
            if (LeafSprites.textureExists(texture)) out.add(texture);
        }
        return out;
    }

    /** The [generation] and the graphics mode packed into one key. */
    public static int settingsKey() {
        // Shifting the generation left frees bit 0 for the Fast flag, so a change to either one
        // gives a new key. For example, generation 5 on Fast gives 11 and on Fancy gives 10. Very
        // large generations lose their top bit, which only matters if a key has to stay unique
        // across about a billion changes.
        return (generation << 1) | (isFastGraphics() ? 1 : 0);
    }

    /** True when the graphics are set to Fast. */
    public static boolean isFastGraphics() {
        return Minecraft.m_91087_().f_91066_.m_232060_().m_231551_() == GraphicsStatus.FAST;
    }

    /** The current [FoliageSettings] snapshot, rebuilt when [generation] changes. */
    public static @NonNull FoliageSettings settings() {
        // Both volatiles are read once into locals so the check and the return use one consistent
        // snapshot. Two threads may both rebuild at the same moment; each one builds the same
        // snapshot for the same generation, so either write is fine.
        FoliageSettings current = settings;
        int gen = generation;
        if (current.generation == gen) return current;
        FoliageSettings fresh = FoliageSettings.read(gen);
        settings = fresh;
        return fresh;
    }

    /** True when no overlay should render, off in config or on Fast graphics. */
    public static boolean disabled() {
        // Fast graphics is checked live rather than through the snapshot, so switching the
        // graphics mode takes effect without a settings change.
        return !settings().enabled || isFastGraphics();
    }

    /** Is the config on, ignoring graphics. Decides whether blocks are wrapped at reload. */
    private static boolean enabledForBaking() {
        // This reads the config directly instead of the snapshot, because baking can run before
        // any generation bump. Before the config is loaded it counts as off.
        return FoliageClientConfig.loaded() && FoliageClientConfig.ENABLED.get();
    }

    /** Leaf test: a vanilla leaf block or a wrapped non vanilla leaf. */
    public static boolean isLeafLike(@NonNull BlockState state) {
        Block block = state.m_60734_();
        // LEAF_KEYS only holds what the last bake wrapped, so a modded leaf counts here only after
        // a bake that had the config on.
        return VANILLA_LEAVES.contains(block) || LEAF_KEYS.containsKey(block);
    }

    public static boolean isGrassLike(@NonNull BlockState state) {
        return state.m_60734_() instanceof GrassBlock || state.m_60734_() == Blocks.f_50599_;
    }

    public static @NonNull BlockState above(@NonNull BlockAndTintGetter level, @NonNull BlockPos pos, BlockPos.@NonNull MutableBlockPos cursor) {
        cursor.m_122178_(pos.m_123341_(), pos.m_123342_() + 1, pos.m_123343_());
        return level.m_8055_(cursor);
    }

    public static boolean isSnow(@NonNull BlockState state) {
        return state.m_204336_(BlockTags.f_144279_);
    }

    public static boolean isSnowAbove(@NonNull BlockAndTintGetter level, @NonNull BlockPos pos, BlockPos.@NonNull MutableBlockPos cursor) {
        return isSnow(above(level, pos, cursor));
    }

    /** True if the block towards [dir] is a solid rendered block. */
    public static boolean isOpaqueTowards(@NonNull BlockAndTintGetter level, @NonNull BlockPos pos, @NonNull Direction dir, BlockPos.@NonNull MutableBlockPos cursor) {
        cursor.m_122178_(pos.m_123341_() + dir.m_122429_(), pos.m_123342_() + dir.m_122430_(), pos.m_123343_() + dir.m_122431_());
        return level.m_8055_(cursor).m_60804_(level, cursor);
    }

    /** The six sides, in the order they are checked. */
    private static final Direction[] BURIAL_ORDER = {
            Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST, Direction.DOWN
    };

    /**
     * True if the overlay is buried on all six sides.
     * A side is walled off either by a solid block or by a run of up to [LeafShell.keptLayers] leaves.
     */
    public static boolean leafOverlayHidden(@NonNull BlockAndTintGetter level, @NonNull BlockPos pos, @NonNull BlockState state, BlockPos.@NonNull MutableBlockPos cursor, @NonNull FoliageSettings settings) {
        // keptLayers is how far each side is scanned. A side only counts as buried if the walk
        // hits a solid block or enough leaves before the run breaks.
        int keptLayers = LeafShell.keptLayers(settings.leavesShellOnly);
        Block self = state.m_60734_();
        // UP is checked first, and the loop stops at the first exposed side, so in the common case
        // of open sky most blocks exit after one side.
        for (Direction dir : BURIAL_ORDER) {
            if (!buriedAlong(level, pos, self, dir, keptLayers, cursor)) return false;
        }
        return true;
    }

    private static boolean buriedAlong(@NonNull BlockAndTintGetter level, @NonNull BlockPos pos, @NonNull Block self, @NonNull Direction dir, int keptLayers, BlockPos.@NonNull MutableBlockPos cursor) {
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        int leafRun = 0; // leaf layers back to back from the start
        for (int i = 1; i <= keptLayers; i++) {
            cursor.m_122178_(x + dir.m_122429_() * i, y + dir.m_122430_() * i, z + dir.m_122431_() * i);

            BlockState neighbour = level.m_8055_(cursor);
            // Only the touching neighbour is tested for solidity. A solid block further out does
            // not bury the side; it just ends the leaf run.
            if (i == 1 && neighbour.m_60804_(level, cursor)) return LeafShell.sideBuried(keptLayers, true, 0);
            // Leaves of the same block, or any leaf-like block, extend the run. Anything else ends
            // the scan early, and the count so far decides the side.
            if (neighbour.m_60734_() != self && !isLeafLike(neighbour)) break; // run broken
            leafRun++;
        }
        return LeafShell.sideBuried(keptLayers, false, leafRun);
    }

    /** Add the generated pack to the client resources so its textures load. */
    @SubscribeEvent
    public static void onAddPackFinders(@NonNull AddPackFindersEvent event) {
        if (event.getPackType() != PackType.CLIENT_RESOURCES) return;

        event.addRepositorySource(GENERATED_PACK.repositorySource());
    }

    /** Record the leaf textures whose generated overlay did not make it into the block atlas. */
    @SubscribeEvent
    public static void onTextureStitchPost(TextureStitchEvent.@NonNull Post event) {
        // The event fires once per atlas, and only the block atlas holds the generated overlays,
        // so the other atlases must not clear MISSING_OVERLAYS.
        if (!event.getAtlas().m_118330_().equals(Atlases.BLOCKS.atlasId())) return;

        // The set is rebuilt on every block-atlas stitch. Leaves whose overlay appears on a later
        // reload stop being listed as missing.
        MISSING_OVERLAYS.clear();
        for (LeafModel.LeafKey key : LEAF_KEYS.values()) {
            ResourceLocation generated = LeafSprites.generatedId(key.texture());
            // An overlay that was never stitched resolves to the missing-texture sprite, so
            // comparing sprite ids against it detects a missing overlay.
            if (event.getAtlas().m_118316_(generated).m_245424_().m_246162_().equals(MissingTextureAtlasSprite.m_118071_())) {
                MISSING_OVERLAYS.add(key.texture());
            }
        }
        if (!MISSING_OVERLAYS.isEmpty()) {
            LOGGER.warn("Foliage: no round leaf texture for {} leaf textures, those trees stay flat: {}",
                    MISSING_OVERLAYS.size(), MISSING_OVERLAYS);
            // Retry with a single reload per session.
            if (!retriedMissing && !reloadQueued) {
                retriedMissing = true;
                reloadQueued = true;
                var minecraft = Minecraft.m_91087_();
                // The reload is deferred onto the client thread instead of running inside the
                // stitch event.
                minecraft.execute(minecraft::m_91391_);
            }
        }
        // This runs after every block stitch, even with nothing missing, so cached data and
        // settings keyed by generation are rebuilt against the new atlas.
        GENERATED_PACK.invalidate();
        Caches.invalidateAll();
        generation++;
    }

    /** True if the leaf texture has no generated overlay in the atlas. */
    public static boolean overlayMissing(@NonNull ResourceLocation leafTexture) {
        return MISSING_OVERLAYS.contains(leafTexture);
    }

    /** Blocks whose models may get wrapped at bake. */
    private static boolean couldWrap(@NonNull Block block) {
        return VANILLA_LEAVES.contains(block)
                || isModdedLeafCandidate(block)
                || block instanceof GrassBlock
                || block == Blocks.f_50599_
                || block == Blocks.f_50493_
                || block == Blocks.f_49992_
                || block == Blocks.f_49993_
                || block == Blocks.f_50195_
                || block == Blocks.f_50134_
                || block == Blocks.f_50354_
                || block == Blocks.f_50196_;
    }

    /** True if the block is allowed by [ModdedLeaves]. */
    private static boolean isModdedLeafCandidate(@NonNull Block block) {
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
        return key != null && ModdedLeaves.isAllowed(key);
    }

    /**
     * Wrap the qualifying blocks.
     * Leaves get the round overlay, grass gets the recolor, and the rest get theirs too.
     */
    @SubscribeEvent
    public static void onModifyBaking(ModelEvent.@NonNull ModifyBakingResult event) {
        // The maps are cleared first so blocks dropped from the config, or a bake with the config
        // off, leave no stale leaf keys or colors behind.
        LEAF_KEYS.clear();
        AVERAGE_COLORS.clear();
        hasBaked = true;
        // A bake that is now running satisfies any reload that was queued, so new reload requests
        // are allowed again.
        reloadQueued = false;
        // Wrap state and the moddedLeaves list are recorded even when wrapping is off, so
        // settingsChanged can tell whether a later change needs another bake.
        lastBakeWrapped = enabledForBaking();
        lastBakeModdedLeaves = ModdedLeaves.configuredEntries();
        if (!lastBakeWrapped) return;
        Map<ResourceLocation, BakedModel> models = event.getModels();
        for (Block block : ForgeRegistries.BLOCKS.getValues()) {
            if (!couldWrap(block)) continue;
            // Every state has its own model location, so each one is looked up and wrapped
            // separately. States with no baked model are skipped.
            for (BlockState state : block.m_49965_().m_61056_()) {
                ModelResourceLocation loc = BlockModelShaper.m_110895_(state);
                BakedModel model = models.get(loc);
                if (model == null) continue;
                BakedModel replacement = wrapIfMatch(state, model);
                if (replacement != null) models.put(loc, replacement);
            }
        }
        logModdedLeaves();
    }

    /** Log which modded blocks got the round overlay. */
    private static void logModdedLeaves() {
        List<String> lines = new ArrayList<>();
        for (var entry : LEAF_KEYS.entrySet()) {
            ResourceLocation key = ForgeRegistries.BLOCKS.getKey(entry.getKey());
            if (key == null || key.m_135827_().equals("minecraft")) continue;
            lines.add("  " + key + "  from  " + entry.getValue().texture());
        }
        if (lines.isEmpty()) {
            LOGGER.info("Foliage: round leaves on vanilla trees only. "
                    + "Add modded ones with the moddedLeaves list in linggango-foliage.toml.");
            return;
        }
        // Sorting keeps the log order stable, since the map order is not.
        lines.sort(null);
        LOGGER.info("Foliage: round leaves on {} modded trees:\n{}", lines.size(), String.join("\n", lines));
    }

    /** One quad's texture and tint index. */
    public record Sample(@NonNull ResourceLocation texture, int tintIndex) {}

    /**
     * Read a block's texture and tint index, [null] when the model has no quad.
     * The first top face quad is preferred, then the first tinted quad of any side, then any quad.
     */
    public static @Nullable Sample sampleTextureAndTint(@NonNull BakedModel model, @NonNull BlockState state) {
        // The fixed seed keeps sampling deterministic, so a block with weighted random models
        // always samples the same variant from one bake to the next.
        RandomSource random = RandomSource.m_216335_(42L);
        BakedQuad chosen = firstQuad(model, state, random, Direction.UP);
        if (chosen == null) {
            BakedQuad anyQuad = null;
            for (Direction side : Geo.AND_NULL) {
                for (BakedQuad quad : model.getQuads(state, side, random, ModelData.EMPTY, null)) {
                    if (anyQuad == null) anyQuad = quad;
                    // A tint index of -1 means an untinted quad. A tinted quad is preferred so the
                    // sampled texture is the one that gets biome coloring.
                    if (quad.m_111305_() != -1) {
                        chosen = quad;
                        break;
                    }
                }
                if (chosen != null) break;
            }
            if (chosen == null) chosen = anyQuad;
        }
        if (chosen == null) return null;

        return new Sample(
                chosen.m_173410_().m_245424_().m_246162_(),
                chosen.m_111305_()
        );
    }

    /** Bake the wrapper model if this block qualifies, else [null]. */
    private static @Nullable BakedModel wrapIfMatch(@NonNull BlockState state, @NonNull BakedModel model) {
        Block block = state.m_60734_();
        // Leaves take priority: a block that is a vanilla or allowed modded leaf never falls into
        // the grass or single-texture branches.
        if (!VANILLA_LEAVES.contains(block) && !isModdedLeafCandidate(block)) {
            if (isGrassLike(state)) {
                Sample sample = sampleTextureAndTint(model, state);
                return sample == null ? null : new GrassModel(model,
                        new GrassModel.GrassKey(sample.texture(), sample.tintIndex(),
                                GrassModel.colorFor(sample.texture())));
            }
            // Single texture blocks, restyled at bake.
            if (block == Blocks.f_50493_) return new DirtModel(model);
            if (block == Blocks.f_49992_ || block == Blocks.f_49993_) return new SandModel(model);
            if (block == Blocks.f_50195_) return new MyceliumModel(model);
            if (block == Blocks.f_50134_) return new NetherrackModel(model);
            if (block == Blocks.f_50354_) return new PackedIceModel(model);
            if (block == Blocks.f_50196_) return new LilypadModel(model);
            return null;
        }
        Sample sample = sampleTextureAndTint(model, state);
        if (sample == null) return null;

        LeafModel.LeafKey leafKey = new LeafModel.LeafKey(
                sample.texture,
                sample.tintIndex,
                LeafModel.colorFor(sample.texture),
                LeafModel.particleColorFor(sample.texture)
        );
        // The key is stored per block and last write wins, so with several states the sample from
        // the last iterated state is the one kept.
        LEAF_KEYS.put(block, leafKey);

        return new LeafModel(model, leafKey);
    }

    /** First quad of [model] for [side], null if there is none. */
    private static @Nullable BakedQuad firstQuad(@NonNull BakedModel model, @NonNull BlockState state, @NonNull RandomSource random, @Nullable Direction side) {
        List<BakedQuad> quads = model.getQuads(state, side, random, ModelData.EMPTY, null);
        return quads.isEmpty() ? null : quads.get(0);
    }

    /**
     * Cache of HSB average coloring per texture.
     * [AVERAGE_COLORS] is emptied on each model bake.
     */
    private static final Map<ResourceLocation, Hsb> AVERAGE_COLORS = new ConcurrentHashMap<>();

    private static @NonNull Hsb averageHsb(@NonNull ResourceLocation texture) {
        // computeIfAbsent computes each texture's average once per bake. The map is cleared in
        // onModifyBaking, so textures that change on reload get recomputed.
        return AVERAGE_COLORS.computeIfAbsent(texture, t -> Sprites.averageHsb(Atlases.BLOCKS.file(t)));
    }

    /** The brightened HSB average of a texture. */
    public static @NonNull Rgba brightenedAverage(@NonNull ResourceLocation texture) {
        return averageHsb(texture).brighten().asColor();
    }

    /** The plain HSB average of a texture. */
    public static @NonNull Rgba average(@NonNull ResourceLocation texture) {
        return averageHsb(texture).asColor();
    }

    /** True once a model bake has run. */
    private static volatile boolean hasBaked;

    /** Whether the last bake had the config on and wrapped models. */
    private static volatile boolean lastBakeWrapped;

    /** Has a reload already been asked for and not yet run, to collapse repeats. */
    private static volatile boolean reloadQueued;

    /** The moddedLeaves entries the last bake wrapped against, for the same check. */
    private static volatile List<String> lastBakeModdedLeaves = List.of();

    @SubscribeEvent
    public static void onConfigLoad(ModConfigEvent.@NonNull Loading event) {
        refreshFrom(event);
    }

    @SubscribeEvent
    public static void onConfigReload(ModConfigEvent.@NonNull Reloading event) {
        refreshFrom(event);
    }

    private static void refreshFrom(@NonNull ModConfigEvent event) {
        if (event.getConfig().getSpec() != FoliageClientConfig.SPEC) return;

        settingsChanged();
    }

    /**
     * Drop the caches and rebuild the chunk meshes, or reload the resources.
     * A change to the enabled flag or the moddedLeaves list needs a reload, since wrapping only happens at bake.
     */
    public static void settingsChanged() {
        Caches.invalidateAll();
        generation++;
        var minecraft = Minecraft.m_91087_();
        // Wrapping only happens at bake, so a change to the enabled flag or the moddedLeaves list
        // needs a full resource reload. Before the first bake there is nothing to redo, and the
        // bake itself will pick up the new config.
        if (hasBaked && (enabledForBaking() != lastBakeWrapped
                || !ModdedLeaves.configuredEntries().equals(lastBakeModdedLeaves))) {
            if (!reloadQueued) {
                reloadQueued = true;
                minecraft.execute(minecraft::m_91391_);
            }
            return;
        }
        // Other setting changes only need the chunk meshes rebuilt, and only when a world is
        // loaded.
        if (minecraft.f_91073_ != null) minecraft.execute(minecraft.f_91060_::m_109818_);
    }
}
