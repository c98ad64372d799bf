package com.wellevo.linggango.linggango_tweaks.tweak.minecraft;

import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.MangroveRootsBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.resource.PathPackResources;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class LeafCullingHandler {

    private static final String SMART_LEAVES_PACK = "smartleaves";

    /** Live snapshot of {@link DisplayClientConfig#LEAF_CULLING_DEPTH}. */
    private static volatile int depth = 2;
    /** Live snapshot of {@link DisplayClientConfig#CULL_MANGROVE_ROOTS}. */
    private static volatile boolean cullRoots = true;

    private LeafCullingHandler() {}

    /** The configured leaf culling depth. */
    public static int getDepth() { return depth; }

    /** Whether mangrove root culling is enabled. */
    public static boolean cullsRoots() { return cullRoots; }

    /**
     * True when the blocks {@code 2..layers} steps from {@code pos} along {@code facing} are all
     * leaves. Returns false when that run would reach more than two blocks past the edge of the
     * section containing {@code pos}.
     */
    public static boolean isLeafBuriedBehind(@NonNull BlockGetter view, @NonNull BlockPos pos,
                                             @NonNull Direction facing, int layers,
                                             BlockPos.@NonNull MutableBlockPos cursor) {
        final int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();

        // Position of pos inside its section along the facing axis; the remaining blocks toward
        // facing plus two bound how far the run may be checked.
        final int local = facing.m_122434_().m_7863_(x, y, z) & 0xf;
        // With depth 2 and local 15 facing positive, the limit is 0 + 2 = 2, so the run may reach
        // two blocks past the section edge but no further.
        if (layers > (facing.m_122421_() == Direction.AxisDirection.POSITIVE ? 15 - local : local) + 2) return false;

        // Starts at 2 because the block directly beside pos is the face neighbor itself, which the
        // caller is expected to test.
        for (int i = 2; i <= layers; i++) {
            cursor.m_122178_(x + facing.m_122429_() * i, y + facing.m_122430_() * i, z + facing.m_122431_() * i);
            // Any non-leaf block in the run, including air or unloaded space, stops the culling.
            if (!(view.m_8055_(cursor).m_60734_() instanceof LeavesBlock)) return false;
        }
        return true;
    }

    /**
     * Hides a root face only when root culling is on and the neighbor is another mangrove roots
     * block.
     */
    public static boolean isRootSideHidden(@NonNull BlockState neighborState) {
        return cullRoots && neighborState.m_60734_() instanceof MangroveRootsBlock;
    }

    /** Sets the depth setting, persisting it and rebuilding the world if it changed. */
    public static void setDepth(int newDepth) {
        // The config value is written first so a later reload event reads the same value and apply
        // sees no change.
        DisplayClientConfig.LEAF_CULLING_DEPTH.set(newDepth);
        apply(newDepth, cullRoots);
    }

    /** Sets the root-culling setting, persisting it and rebuilding the world if it changed. */
    public static void setCullRoots(boolean value) {
        DisplayClientConfig.CULL_MANGROVE_ROOTS.set(value);
        apply(depth, value);
    }

    @SubscribeEvent
    public static void onConfigLoad(ModConfigEvent.@NonNull Loading event) {
        refreshFrom(event);
    }

    @SubscribeEvent
    public static void onConfigReload(ModConfigEvent.@NonNull Reloading event) {
        refreshFrom(event);
    }

    private static void refreshFrom(@NonNull ModConfigEvent event) {
        // Other config specs of this mod fire the same events and are ignored here.
        if (event.getConfig().getSpec() == DisplayClientConfig.SPEC)
            apply(DisplayClientConfig.LEAF_CULLING_DEPTH.get(),
                    DisplayClientConfig.CULL_MANGROVE_ROOTS.get());
    }

    /** Swaps in the new values and rebuilds the world, but only when something actually changed. */
    private static void apply(int newDepth, boolean newCullRoots) {
        // Skipping unchanged values avoids a full renderer rebuild on every config event.
        if (newDepth == depth && newCullRoots == cullRoots) return;
        depth = newDepth;
        cullRoots = newCullRoots;

        // The rebuild is queued onto the client thread, and only when a world is loaded.
        final Minecraft minecraft = Minecraft.m_91087_();
        // During startup the config can load before a client or level exists; the values are still
        // stored for later.
        if (minecraft == null || minecraft.f_91073_ == null) return;
        // The rebuild runs on the client thread because config events may arrive on another
        // thread.
        minecraft.execute(minecraft.f_91060_::m_109818_);
    }

    /** Registers the bundled Smart Leaves folder as an optional client resource pack. */
    @SubscribeEvent
    public static void addPackFinders(@NonNull AddPackFindersEvent event) {
        // Server data packs also fire this event and must not get the client pack.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) return;
        final Path root = findSmartLeavesPack();
        if (root == null) return;

        event.addRepositorySource(consumer -> {
            // The pack is not required, so users can turn it on or off in the resource pack list.
            final Pack pack = Pack.m_245429_(
                    "linggango_tweaks/" + SMART_LEAVES_PACK,
                    Component.m_237113_("Smart Leaves"),
                    false,
                    id -> new PathPackResources(id, true, root),
                    PackType.CLIENT_RESOURCES,
                    Pack.Position.TOP,
                    PackSource.f_10528_);
            // Creating the pack can yield null when its metadata cannot be read, in which case
            // nothing is offered.
            if (pack != null) consumer.accept(pack);
        });
    }

    /** The smartleaves folder inside the mod file, or null when the mod container or the folder is missing. */
    private static @Nullable Path findSmartLeavesPack() {
        final ModContainer container = ModList.get().getModContainerById("linggango_tweaks").orElse(null);
        if (container == null) return null;
        final Path root = container.getModInfo().getOwningFile().getFile()
                .findResource("resourcepacks", SMART_LEAVES_PACK);
        // A mod file without the folder leaves the pack unregistered.
        return Files.exists(root) ? root : null;
    }
}
