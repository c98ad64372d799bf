package com.wellevo.linggango.linggango_tweaks.tweak;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tempestra.TestWorld;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.IForgeRegistry;

/** What the tweak tests share: the started mod, a server world with a player, and registry entries of absent mods. */
public final class Tweaks {
    private Tweaks() {}

    /** A fresh server overworld (the mod is started first). */
    public static TestWorld world() {
        // Starting the mod first makes the registries ready before the world is built.
        TestMod.start();
        return TestWorld.create();
    }

    /** A player standing in a fresh server world, listed among its players. */
    public static ServerPlayer player() {
        TestWorld world = world();
        ServerPlayer player = new ServerPlayer(null, world);
        // The player is listed so code that scans the world's players finds it.
        world.players.add(player);
        return player;
    }

    /** The registry entry under that id, registering the value first when another mod would have. */
    public static <V> V entry(IForgeRegistry<V> registry, String id, V value) {
        ResourceLocation key = new ResourceLocation(id);
        // Registers only when the id is absent. Later calls return the first value registered and
        // ignore the one passed in.
        if (!registry.containsKey(key)) registry.register(key, value);
        return registry.getValue(key);
    }

    /** Brutality's rage attributes (read on every player tick by the rage nerfs), registered as that mod would. */
    public static void brutalityAttributes() {
        for (String p : new String[] {"max_rage", "rage_level", "rage_gain_multiplier", "rage_time_multiplier"})
            entry(net.minecraftforge.registries.ForgeRegistries.ATTRIBUTES, "brutality:" + p, new net.minecraft.world.entity.ai.attributes.RangedAttribute(p, 0, 0, 1000));
    }

    public static Item item(String id) {
        // A plain item, unless something is already registered under the id, in which case that
        // entry is returned.
        return entry(net.minecraftforge.registries.ForgeRegistries.ITEMS, id, new Item(new Item.Properties()));
    }

    /** A server overworld that keeps the blocks set in it (air elsewhere). */
    public static BlockWorld blockWorld() {
        TestMod.start();
        return new BlockServer().world;
    }

    public static final class BlockWorld extends net.minecraft.server.level.ServerLevel {
        public final java.util.Map<net.minecraft.core.BlockPos, net.minecraft.world.level.block.state.BlockState> blocks = new java.util.HashMap<>();

        BlockWorld(net.minecraft.server.MinecraftServer server) {
            super(server, net.minecraft.world.level.Level.f_46428_, new net.minecraft.world.level.levelgen.LegacyRandomSource(7L));
        }

        @Override
        public net.minecraft.world.level.block.state.BlockState m_8055_(net.minecraft.core.BlockPos pos) {
            // Reads and writes both key on pos.m_7949_(), so they always agree on the map key.
            return blocks.getOrDefault(pos.m_7949_(), net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
        }

        @Override
        public boolean m_7731_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state, int flags) {
            blocks.put(pos.m_7949_(), state);
            return true;
        }
    }

    static final class BlockServer extends net.minecraft.server.MinecraftServer {
        final BlockWorld world;

        BlockServer() {
            super(Thread.currentThread(), null, null);
            world = new BlockWorld(this);
            // Assigned only after the world exists, because the world's constructor needs this
            // server.
            overworld = world;
        }
    }
}
