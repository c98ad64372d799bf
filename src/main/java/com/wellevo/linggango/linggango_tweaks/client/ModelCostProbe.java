/*
 * Totals client-side cost per namespace in COSTS, which two events fill in turn. The stitch
 * handler adds sprite counts and pixel area for one atlas. The baking handler adds block state and
 * item counts, and walks baked models for distinct quads only in the namespaces listed in
 * lt.modelprobe. It then prints the table plus the 40 blocks with the most states, and clears
 * COSTS. Sprite figures therefore appear only if the stitch event filled COSTS before that clear.
 * onRegisterAdditional stamps the start time used for the bake span.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import com.mojang.logging.LogUtils;

import java.lang.management.ManagementFactory;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Measures per namespace what registered blocks and items cost on the
 * client: block states, items, baked model instances, distinct quads
 * (all sides included), block atlas sprites and atlas pixels.
 *
 * Runs outside production only, when the lt.modelprobe property is set,
 * and prints one table to the log each time model baking completes.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModelCostProbe {
    /** -Dlt.modelprobe=ns1,ns2 enables the probe and picks the namespaces whose models get walked for quads */
    private static final String NAMESPACES = System.getProperty("lt.modelprobe");

    /**
     * The null entry asks getQuads for the quads not tied to any side, so every quad of a model is
     * reached.
     */
    private static final Direction[] SIDES = {
        null, Direction.DOWN, Direction.UP, Direction.NORTH,
        Direction.SOUTH, Direction.WEST, Direction.EAST
    };

    /**
     * Set on every reload even when the probe is off; only onBaked reads it.
     */
    private static long bakeStart;

    private ModelCostProbe() {}

    /**
     * Identity sets count each model or quad instance once, however many states share it. Equal
     * but separate instances are counted separately.
     */
    private static final class Cost {
        int states;
        int items;
        /**
         * A long, because summing width times height over many sprites can exceed the int range.
         */
        long atlasPixels;
        int sprites;
        final Set<BakedModel> models = Collections.newSetFromMap(new IdentityHashMap<>());
        final Set<BakedQuad> quads = Collections.newSetFromMap(new IdentityHashMap<>());
    }

    /**
     * One Cost per namespace, created on first use by either event. The printed table is re-sorted
     * by quad count.
     */
    private static final Map<String, Cost> COSTS = new TreeMap<>();

    @SubscribeEvent
    public static void onRegisterAdditional(ModelEvent.RegisterAdditional event) {
        bakeStart = System.nanoTime();
    }

    @SubscribeEvent
    public static void onStitch(TextureStitchEvent.Post event) {
        if (FMLEnvironment.production || NAMESPACES == null) return;
        TextureAtlas atlas = event.getAtlas();
        // Only the atlas whose location equals InventoryMenu.f_39692_ is counted; other atlases
        // return here.
        if (!atlas.m_118330_().equals(InventoryMenu.f_39692_)) return;
        for (ResourceLocation id : atlas.getTextureLocations()) {
            SpriteContents contents = atlas.m_118316_(id).m_245424_();
            Cost cost = COSTS.computeIfAbsent(id.m_135827_(), k -> new Cost());
            cost.sprites++;
            // Adds the sprite's width times height, e.g. a 16 by 16 sprite adds 256.
            cost.atlasPixels += (long) contents.m_246492_() * contents.m_245330_();
        }
    }

    @SubscribeEvent
    public static void onBaked(ModelEvent.BakingCompleted event) {
        if (FMLEnvironment.production || NAMESPACES == null) return;
        // Split on commas with no trimming, so entries are matched exactly as written in the
        // property.
        Set<String> wanted = Set.of(NAMESPACES.split(","));
        long bakeMs = (System.nanoTime() - bakeStart) / 1_000_000L;
        RandomSource random = RandomSource.m_216327_();
        Map<String, Integer> perBlock = new HashMap<>();

        for (var entry : ForgeRegistries.BLOCKS.getEntries()) {
            // Every block namespace gets a row and its state count, whether or not it is in
            // wanted; only the model walk is limited to wanted.
            Cost cost = COSTS.computeIfAbsent(entry.getKey().m_135782_().m_135827_(), k -> new Cost());
            // Keyed by the full block id, with the number of states that block has, for the top-40
            // list.
            perBlock.put(entry.getKey().m_135782_().toString(), entry.getValue().m_49965_().m_61056_().size());
            for (BlockState state : entry.getValue().m_49965_().m_61056_()) {
                cost.states++;
                if (!wanted.contains(entry.getKey().m_135782_().m_135827_())) continue;
                // A state whose model location has no baked model gives null, which collect
                // ignores.
                collect(cost, event.getModels().get(BlockModelShaper.m_110895_(state)), state, random);
            }
        }
        for (ResourceLocation id : ForgeRegistries.ITEMS.getKeys()) {
            Cost cost = COSTS.computeIfAbsent(id.m_135827_(), k -> new Cost());
            cost.items++;
            if (wanted.contains(id.m_135827_()))
                collect(cost, event.getModels().get(new ModelResourceLocation(id, "inventory")), null, random);
        }

        StringBuilder out = new StringBuilder("[ModelCostProbe] bake span ")
            .append(bakeMs).append(" ms, uptime ")
            .append(ManagementFactory.getRuntimeMXBean().getUptime()).append(" ms\n");
        out.append(String.format("%-28s %7s %6s %8s %9s %8s %11s%n",
            "namespace", "states", "items", "models", "quads", "sprites", "atlas_px"));
        COSTS.entrySet().stream()
            .sorted((a, b) -> Integer.compare(b.getValue().quads.size(), a.getValue().quads.size()))
            .forEach(e -> out.append(String.format("%-28s %7d %6d %8d %9d %8d %11d%n",
                e.getKey(), e.getValue().states, e.getValue().items, e.getValue().models.size(),
                e.getValue().quads.size(), e.getValue().sprites, e.getValue().atlasPixels)));
        // formatted() turns %n into the platform line separator.
        out.append("top blocks by state count%n".formatted());
        // Sorted by state count, largest first, keeping the first 40.
        perBlock.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(40)
            .forEach(e -> out.append(String.format("  %7d %s%n", e.getValue(), e.getKey())));
        LogUtils.getLogger().info(out.toString());
        // Cleared so the next reload's counts start from zero instead of adding onto these.
        COSTS.clear();
    }

    /**
     * A model already in this namespace's set returns at once, so shared models are walked once
     * per namespace. The random source is reseeded to 42 before each side, so models whose quads
     * depend on it give the same quads on every run.
     */
    private static void collect(Cost cost, BakedModel model, BlockState state, RandomSource random) {
        if (model == null || !cost.models.add(model)) return;
        for (Direction side : SIDES) {
            random.m_188584_(42L);
            try {
                cost.quads.addAll(model.getQuads(state, side, random, ModelData.EMPTY, null));
            } catch (RuntimeException ignored) {
                // broken custom models must not sink the costing summary
            }
        }
    }
}
