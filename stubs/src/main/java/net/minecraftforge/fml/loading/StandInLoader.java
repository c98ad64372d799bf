// Stand-in for Forge's mod loader: only what this project calls.
// The loader ./start runs: finds the mod through META-INF/mods.toml, constructs its @Mod class,
// registers its @Mod.EventBusSubscriber classes, fires the registry, config, setup and other load-time
// events, loads the classes its mixins config lists, prints what got registered and stops.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;

public final class StandInLoader {

    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";

    /** Vanilla registries in the order the game fills them (blocks before items), then Forge's. */
    private static final List<String> REGISTRY_ORDER = List.of("game_event", "sound_event", "fluid", "mob_effect", "block",
            "enchantment", "entity_type", "item", "potion", "particle_type", "block_entity_type", "painting_variant",
            "custom_stat", "chunk_status", "rule_test", "rule_block_entity_modifier", "pos_rule_test", "menu", "recipe_type",
            "recipe_serializer", "attribute", "position_source_type", "command_argument_type", "stat_type", "villager_type",
            "villager_profession", "point_of_interest_type", "memory_module_type", "sensor_type", "schedule", "activity",
            "loot_pool_entry_type", "loot_function_type", "loot_condition_type", "loot_number_provider_type",
            "loot_nbt_provider_type", "loot_score_provider_type", "float_provider_type", "int_provider_type",
            "height_provider_type", "block_predicate_type", "worldgen/carver", "worldgen/feature",
            "worldgen/structure_processor", "worldgen/structure_placement", "worldgen/structure_piece",
            "worldgen/structure_type", "worldgen/placement_modifier_type", "worldgen/block_state_provider_type",
            "worldgen/foliage_placer_type", "worldgen/trunk_placer_type", "worldgen/root_placer_type",
            "worldgen/tree_decorator_type", "worldgen/feature_size_type", "worldgen/biome_source",
            "worldgen/chunk_generator", "worldgen/material_condition", "worldgen/material_rule",
            "worldgen/density_function_type", "worldgen/structure_pool_element", "cat_variant", "frog_variant",
            "banner_pattern", "instrument", "decorated_pot_patterns", "creative_mode_tab",
            "forge:entity_data_serializers", "forge:global_loot_modifier_serializers", "forge:biome_modifier_serializers",
            "forge:structure_modifier_serializers", "forge:fluid_type", "forge:holder_set_type", "forge:display_contexts");

    /** Load-time events fired after the setup events, if the class is in the build: name, bus, client only. */
    private static final String[][] LOAD_EVENTS = {
            {"net.minecraftforge.event.entity.EntityAttributeCreationEvent", "MOD", ""},
            {"net.minecraftforge.event.entity.EntityAttributeModificationEvent", "MOD", ""},
            {"net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent", "MOD", ""},
            {"net.minecraftforge.client.event.RegisterKeyMappingsEvent", "MOD", "client"},
            {"net.minecraftforge.client.event.RegisterGuiOverlaysEvent", "MOD", "client"},
            {"net.minecraftforge.client.event.RegisterParticleProvidersEvent", "MOD", "client"},
            {"net.minecraftforge.client.event.RegisterColorHandlersEvent$Block", "MOD", "client"},
            {"net.minecraftforge.client.event.RegisterColorHandlersEvent$Item", "MOD", "client"},
            {"net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent", "MOD", "client"},
            {"net.minecraftforge.client.event.RegisterClientReloadListenersEvent", "MOD", "client"},
            {"net.minecraftforge.client.event.RegisterItemDecorationsEvent", "MOD", "client"},
            {"net.minecraftforge.client.event.EntityRenderersEvent$RegisterLayerDefinitions", "MOD", "client"},
            {"net.minecraftforge.client.event.EntityRenderersEvent$RegisterRenderers", "MOD", "client"},
            {"net.minecraftforge.client.event.EntityRenderersEvent$AddLayers", "MOD", "client"},
    };

    /** What one load did. Lists are in load order. */
    public static final class Result {
        public Dist dist;
        public Path gameDir;
        public Path modRoot;
        public final List<ModContainer> mods = new ArrayList<>();
        /** The @Mod classes constructed. */
        public final List<String> constructed = new ArrayList<>();
        /** Mandatory dependencies loaded from their stand-ins' @Mod classes: "id (class)". */
        public final List<String> dependencies = new ArrayList<>();
        /** "MOD" / "FORGE" -> the @Mod.EventBusSubscriber classes registered on that bus. */
        public final Map<String, List<String>> subscribers = new LinkedHashMap<>();
        /** Subscribers left out: another dist or another mod id. */
        public final List<String> skippedSubscribers = new ArrayList<>();
        /** Config -> the file it was loaded from. */
        public final Map<ModConfig, Path> configs = new LinkedHashMap<>();
        public final List<String> events = new ArrayList<>();
        /** The RegisterCommandsEvent posted on the game's bus (its dispatcher holds the commands), or null. */
        public Event commandsEvent;
        /** The load-time events posted, by class name (the client's reload listeners are read from one). */
        public final Map<String, Event> loadEvents = new LinkedHashMap<>();
        /** The server resources the data reload filled (its recipe manager holds the mod's recipes), or null. */
        public net.minecraft.server.ReloadableServerResources serverResources;
        /** The mod's assets as the client's resource manager serves them, or null on a server. */
        public net.minecraft.server.packs.resources.ResourceManager assets;
        public final List<String> mixins = new ArrayList<>();
        public final List<String> warnings = new ArrayList<>();
        public final List<String> errors = new ArrayList<>();

        public ModContainer mod(String modId) {
            return mods.stream().filter(m -> m.getModId().equals(modId)).findFirst().orElse(null);
        }

        public boolean ok() { return errors.isEmpty(); }
    }

    private static Result loaded;

    private StandInLoader() {}

    /** The result of the load done in this JVM, or null. */
    public static synchronized Result loaded() { return loaded; }

    /** Loads the mods found on the class path, once per JVM (the stand-ins keep global state). */
    public static synchronized Result load(Path gameDir, Dist dist) {
        if (loaded != null) throw new IllegalStateException("The stand-in loader already ran in this JVM");
        Result r = new Result();
        loaded = r;
        r.dist = dist;
        FMLEnvironment.dist = dist;
        FMLPaths.setGameDir(gameDir);
        r.gameDir = FMLPaths.GAMEDIR.get();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            List<URL> tomls = Collections.list(cl.getResources("META-INF/mods.toml"));
            if (tomls.isEmpty()) r.errors.add("No META-INF/mods.toml on the class path");
            for (URL url : tomls) loadModFile(r, url, cl);
        } catch (Throwable t) {
            r.errors.add("Loading failed: " + describe(t));
        } finally {
            ModLoadingContext.get().setActiveContainer(null);
        }
        return r;
    }

    private static void loadModFile(Result r, URL tomlUrl, ClassLoader cl) throws Exception {
        Path root = rootOf(tomlUrl);
        r.modRoot = root;
        CommentedConfig toml;
        try (Reader reader = new InputStreamReader(tomlUrl.openStream(), StandardCharsets.UTF_8)) {
            toml = new TomlParser().parse(reader);
        }
        List<Config> modEntries = toml.getOrElse("mods", List.of());
        ModFileInfo file = new ModFileInfo(root);

        // Scan the classes of the mod file.
        Map<String, String> modClasses = new LinkedHashMap<>();           // mod id -> class
        List<AnnotationNode> subscriberAnns = new ArrayList<>();
        List<String> subscriberClasses = new ArrayList<>();
        Set<String> mixinClasses = new LinkedHashSet<>();
        try (Stream<Path> walk = Files.walk(root)) {
            for (Path p : (Iterable<Path>) walk.filter(x -> x.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(p)).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                String name = node.name.replace('/', '.');
                for (AnnotationNode a : annotations(node)) {
                    if (a.desc.equals(MOD)) modClasses.put((String) value(a, "value", ""), name);
                    if (a.desc.equals(SUBSCRIBER)) {
                        subscriberAnns.add(a);
                        subscriberClasses.add(name);
                    }
                    if (a.desc.equals(MIXIN)) mixinClasses.add(name);
                }
            }
        }
        // On a physical client the game object exists before the mods load, as in the game.
        if (r.dist == Dist.CLIENT && net.minecraft.client.Minecraft.m_91087_() == null) {
            new net.minecraft.client.Minecraft(Thread.currentThread());
        }

        for (Config entry : modEntries) loadDependencies(r, toml, entry.get("modId"), cl);

        // Each mod goes through every stage, from construction to FMLLoadCompleteEvent, before the
        // next mod starts. Forge instead runs each stage for all mods before it moves on to the
        // next stage.
        for (Config entry : modEntries) {
            String modId = entry.get("modId");
            ModContainer container = new ModContainer(modId, entry.getOrElse("displayName", modId));
            container.setModInfo(new ModInfo(modId, container.getDisplayName(), file));
            ModList.get().add(container);
            LoadingModList.get().add(modId, file);
            r.mods.add(container);
            ModLoadingContext.get().setActiveContainer(container);
            EventBus modBus = (EventBus) container.getEventBus();

            // Construct the @Mod class, then register the subscribers of this mod and dist.
            String modClass = modClasses.get(modId);
            if (modClass == null) {
                r.errors.add("No @Mod(\"" + modId + "\") class in " + root);
            } else {
                try {
                    Object mod = Class.forName(modClass, true, cl).getDeclaredConstructor().newInstance();
                    container.setMod(mod);
                    r.constructed.add(modClass);
                } catch (Throwable t) {
                    r.errors.add("Constructing " + modClass + ": " + describe(t));
                }
            }
            for (int i = 0; i < subscriberClasses.size(); i++) {
                registerSubscriber(r, container, subscriberClasses.get(i), subscriberAnns.get(i), cl);
            }

            // Registries: one RegisterEvent per registry key, blocks before items.
            List<ResourceKey<? extends Registry<?>>> keys = registryKeys();
            r.events.add(modBus.getName() + ": RegisterEvent for " + keys.size() + " registries");
            for (ResourceKey<? extends Registry<?>> key : keys) {
                modBus.post(new RegisterEvent(key), (listener, t) -> r.errors.add("RegisterEvent " + key.m_135782_() + " -> " + listener.name + ": " + describe(t)));
            }

            // Configs: COMMON and CLIENT from the config dir, SERVER from the world's serverconfig dir.
            for (ModConfig config : container.getConfigs()) {
                if (config.getType() == ModConfig.Type.CLIENT && r.dist != Dist.CLIENT) continue;
                // SERVER configs are read here, during mod loading, from
                // GAMEDIR/world/serverconfig. Forge reads them only when a server starts, from
                // that world's serverconfig folder.
                Path dir = config.getType() == ModConfig.Type.SERVER
                        ? r.gameDir.resolve("world").resolve("serverconfig") : FMLPaths.CONFIGDIR.get();
                try {
                    Path path = loadConfig(r, config, dir.resolve(config.getFileName()));
                    r.configs.put(config, path);
                    post(r, modBus, new ModConfigEvent.Loading(config), "ModConfigEvent.Loading " + config.getFileName());
                } catch (Throwable t) {
                    r.errors.add("Loading config " + config.getFileName() + ": " + describe(t));
                }
            }

            // Setup events are posted here on the calling thread, one mod after another. Forge
            // dispatches these events to the mods in parallel.
            post(r, modBus, new FMLCommonSetupEvent(), "FMLCommonSetupEvent");
            if (r.dist == Dist.CLIENT) post(r, modBus, new FMLClientSetupEvent(), "FMLClientSetupEvent");
            for (String[] ev : LOAD_EVENTS) {
                if (!ev[2].isEmpty() && r.dist != Dist.CLIENT) continue;
                // The event is built with zero, false, null or a fresh brigadier object for each
                // constructor argument. Forge constructs these events with the game's real
                // objects.
                Event event = newEvent(r, ev[0], cl);
                if (event != null) r.loadEvents.put(ev[0], event);
                if (event != null) post(r, modBus, event, simpleName(ev[0]));
            }
            post(r, modBus, new FMLLoadCompleteEvent(), "FMLLoadCompleteEvent");
        }

        // Game-bus events of a starting server.
        Event commands = newEvent(r, "net.minecraftforge.event.RegisterCommandsEvent", cl);
        r.commandsEvent = commands;
        if (commands != null) {
            post(r, (EventBus) MinecraftForge.EVENT_BUS, commands, "RegisterCommandsEvent");
            recordCommands(commands);
        }
        reloadData(r, root);

        loadMixins(r, root, cl, mixinClasses);
    }

    /** A mandatory dependency other than the game and Forge is loaded, as an installed mod is, from the @Mod class
     *  of its stand-in: constructed with its own mod bus, which then gets the registry events. Missing: an error. */
    private static void loadDependencies(Result r, CommentedConfig toml, String modId, ClassLoader cl) throws Exception {
        List<Config> deps = toml.getOrElse(List.of("dependencies", modId), List.of());
        for (Config dep : deps) {
            String id = dep.get("modId");
            if (!Boolean.TRUE.equals(dep.get("mandatory")) || id.equals("minecraft") || id.equals("forge")
                    || ModList.get().getModContainerById(id).isPresent()) continue;
            String cls = standInMods().get(id);
            if (cls == null) {
                r.errors.add("Mandatory dependency " + id + " of " + modId + " has no @Mod class on the class path");
                continue;
            }
            // A dependency loaded here gets only construction and the RegisterEvents. Its
            // subscriber classes, configs, setup events and load-complete event are never handled,
            // unlike a mod that Forge loads.
            ModContainer container = new ModContainer(id, id);
            ModList.get().add(container);
            ModLoadingContext.get().setActiveContainer(container);
            try {
                container.setMod(Class.forName(cls, true, cl).getDeclaredConstructor().newInstance());
                r.dependencies.add(id + " (" + cls + ")");
            } catch (Throwable t) {
                r.errors.add("Constructing " + cls + ": " + describe(t));
            }
            EventBus bus = (EventBus) container.getEventBus();
            for (ResourceKey<? extends Registry<?>> key : registryKeys()) {
                bus.post(new RegisterEvent(key), (listener, t) -> r.errors.add("RegisterEvent " + key.m_135782_() + " -> " + listener.name + ": " + describe(t)));
            }
        }
    }

    /** Mod id -> the @Mod classes among the stand-ins (the other mods), found by scanning their classes. */
    private static Map<String, String> standInMods() throws Exception {
        Path source = Path.of(ModList.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path root = Files.isDirectory(source) ? source : FileSystems.newFileSystem(source, (ClassLoader) null).getPath("/");
        Map<String, String> mods = new LinkedHashMap<>();
        try (Stream<Path> walk = Files.walk(root)) {
            for (Path p : (Iterable<Path>) walk.filter(x -> x.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(p)).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                for (AnnotationNode a : annotations(node)) {
                    if (a.desc.equals(MOD)) mods.put((String) value(a, "value", ""), node.name.replace('/', '.'));
                }
            }
        }
        return mods;
    }

    private static void registerSubscriber(Result r, ModContainer container, String cls, AnnotationNode a, ClassLoader cl) {
        String modId = (String) value(a, "modid", "");
        if (modId.isEmpty()) modId = container.getModId();
        Object bus = value(a, "bus", null);
        String busName = bus instanceof String[] e ? e[1] : "FORGE";
        List<String> dists = new ArrayList<>();
        Object distValue = value(a, "value", null);
        if (distValue instanceof List<?> list) {
            for (Object d : list) dists.add(((String[]) d)[1]);
        } else {
            dists.add("CLIENT");
            dists.add("DEDICATED_SERVER");
        }
        if (!modId.equals(container.getModId()) || !dists.contains(r.dist.name())) {
            r.skippedSubscribers.add(cls + " (" + busName + " bus, " + (modId.equals(container.getModId()) ? "dist " + dists : "mod " + modId) + ")");
            return;
        }
        try {
            Class<?> c = Class.forName(cls, true, cl);
            ("MOD".equals(busName) ? container.getEventBus() : MinecraftForge.EVENT_BUS).register(c);
            r.subscribers.computeIfAbsent(busName, k -> new ArrayList<>()).add(cls);
        } catch (Throwable t) {
            r.errors.add("Subscriber " + cls + " on the " + busName + " bus: " + describe(t));
        }
    }

    private static List<ResourceKey<? extends Registry<?>>> registryKeys() {
        Map<ResourceLocation, ResourceKey<? extends Registry<?>>> keys = new LinkedHashMap<>();
        for (String name : REGISTRY_ORDER) {
            ResourceKey<Registry<Object>> key = ResourceKey.m_135788_(new ResourceLocation(name));
            keys.put(key.m_135782_(), key);
        }
        List<ResourceKey<? extends Registry<?>>> others = new ArrayList<>();
        for (DeferredRegister<?> dr : DeferredRegister.attached()) {
            if (!keys.containsKey(dr.getRegistryKey().m_135782_())) others.add(dr.getRegistryKey());
        }
        others.sort((a, b) -> a.m_135782_().toString().compareTo(b.m_135782_().toString()));
        for (ResourceKey<? extends Registry<?>> k : others) keys.putIfAbsent(k.m_135782_(), k);
        return new ArrayList<>(keys.values());
    }

    /** Loads the file (a missing one is made), corrects it against the spec and saves it when needed. */
    private static Path loadConfig(Result r, ModConfig config, Path path) throws IOException {
        Files.createDirectories(path.getParent());
        CommentedFileConfig data = CommentedFileConfig.builder(path).sync().preserveInsertionOrder()
                .writingMode(WritingMode.REPLACE).build();
        try {
            data.load();
        } catch (ParsingException e) {
            // A file that does not parse is kept aside and made again from the defaults.
            Path backup = path.resolveSibling(path.getFileName() + ".bak");
            Files.move(path, backup, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            r.warnings.add("Config " + path.getFileName() + " did not parse (" + e.getMessage() + "): kept as " + backup.getFileName() + ", defaults written");
            data = CommentedFileConfig.builder(path).sync().preserveInsertionOrder().writingMode(WritingMode.REPLACE).build();
            data.load();
        }
        config.setConfigData(data);
        data.save();
        return path;
    }

    /** Reads a loaded config's file again (as Forge does when the file changes): corrects it and fires
     *  ModConfigEvent.Reloading on its mod's bus. */
    public static void reloadConfig(ModConfig config) {
        if (config.getConfigData() instanceof CommentedFileConfig file) file.load();
        config.setConfigData(config.getConfigData());
        ModList.get().getModContainerById(config.getModId())
                .ifPresent(c -> c.getEventBus().post(new ModConfigEvent.Reloading(config)));
    }

    /** Makes a load-time event: its no-argument constructor, or its first constructor given defaults. */
    private static Event newEvent(Result r, String className, ClassLoader cl) {
        Class<?> c;
        try {
            c = Class.forName(className, true, cl);
        } catch (ClassNotFoundException e) {
            return null;
        }
        try {
            Constructor<?>[] ctors = c.getDeclaredConstructors();
            java.util.Arrays.sort(ctors, (a, b) -> a.getParameterCount() - b.getParameterCount());
            Constructor<?> ctor = ctors[0];
            Object[] args = new Object[ctor.getParameterCount()];
            Class<?>[] types = ctor.getParameterTypes();
            for (int i = 0; i < args.length; i++) args[i] = defaultArg(types[i]);
            ctor.setAccessible(true);
            return (Event) ctor.newInstance(args);
        } catch (Throwable t) {
            r.errors.add("Making " + className + ": " + describe(t));
            return null;
        }
    }

    private static Object defaultArg(Class<?> type) throws ReflectiveOperationException {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type.getName().startsWith("com.mojang.brigadier.")) return type.getDeclaredConstructor().newInstance();
        return null;
    }

    /** The dispatcher's top-level command names. */
    private static void recordCommands(Event event) {
        try {
            Object dispatcher = event.getClass().getMethod("getDispatcher").invoke(event);
            Object rootNode = dispatcher.getClass().getMethod("getRoot").invoke(dispatcher);
            for (Object node : (Iterable<?>) rootNode.getClass().getMethod("getChildren").invoke(rootNode)) {
                LoadRecord.add("commands", String.valueOf(node.getClass().getMethod("getName").invoke(node)));
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            loaded.warnings.add("Could not list the commands: " + describe(e));
        }
    }

    private static void post(Result r, EventBus bus, Event event, String what) {
        r.events.add(bus.getName() + ": " + what);
        bus.post(event, (listener, t) -> r.errors.add(what + " -> " + listener.name + ": " + describe(t)));
    }

    // ---- the data reload -----------------------------------------------------------------------

    /** Vanilla entries the mod's shipped data names and the fluids, registered as the game's own bootstrap would. */
    private static final Map<String, java.util.function.Supplier<Object>> VANILLA = new LinkedHashMap<>();
    static {
        VANILLA.put("block minecraft:air", () -> net.minecraft.world.level.block.Blocks.f_50016_);
        VANILLA.put("block minecraft:stone", () -> net.minecraft.world.level.block.Blocks.f_50069_);
        VANILLA.put("block minecraft:grass_block", () -> net.minecraft.world.level.block.Blocks.f_50440_);
        VANILLA.put("block minecraft:dirt", () -> net.minecraft.world.level.block.Blocks.f_50493_);
        VANILLA.put("block minecraft:sand", () -> net.minecraft.world.level.block.Blocks.f_49992_);
        VANILLA.put("block minecraft:gravel", () -> net.minecraft.world.level.block.Blocks.f_49994_);
        VANILLA.put("item minecraft:air", () -> net.minecraft.world.item.Items.f_41852_);
        VANILLA.put("item minecraft:diamond", () -> net.minecraft.world.item.Items.f_42415_);
        VANILLA.put("fluid minecraft:empty", () -> net.minecraft.world.level.material.Fluids.f_76191_);
        VANILLA.put("fluid minecraft:water", () -> net.minecraft.world.level.material.Fluids.f_76193_);
        VANILLA.put("fluid minecraft:flowing_water", () -> net.minecraft.world.level.material.Fluids.f_76192_);
        VANILLA.put("fluid minecraft:lava", () -> net.minecraft.world.level.material.Fluids.f_76195_);
        VANILLA.put("fluid minecraft:flowing_lava", () -> net.minecraft.world.level.material.Fluids.f_76194_);
        for (String id : List.of("minecraft:enderman", "minecraft:wither", "minecraft:wither_skeleton")) {
            VANILLA.put("entity_type " + id, () -> net.minecraft.world.entity.EntityType.m_20632_(id).orElse(null));
        }
    }

    /** Reads the mod's data again, as the game's /reload does: listeners, recipes and tags. */
    public static synchronized void reloadData() {
        reloadData(loaded, loaded.modRoot);
    }

    /**
     * Does what the game's resource reload does, from the mod's own resources: binds the tags under
     * data/NS/tags/REGISTRY/, fires AddReloadListenerEvent and hands each listener the JSON of its
     * folder (a SimpleJsonResourceReloadListener its id -> JSON map, then apply; a
     * ResourceManagerReloadListener the resource manager), fills the recipe manager from data/NS/recipes/;
     * on a client the same for the RegisterClientReloadListenersEvent listeners with assets/.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void reloadData(Result r, Path root) {
        // Only these listed vanilla entries are registered, and only when the id and the value are
        // both absent. The game's bootstrap registers every vanilla entry.
        for (Map.Entry<String, java.util.function.Supplier<Object>> e : VANILLA.entrySet()) {
            String[] kindId = e.getKey().split(" ");
            ForgeRegistry reg = RegistryManager.ACTIVE.getRegistry(ResourceKey.m_135788_(new ResourceLocation(kindId[0])));
            Object value = e.getValue().get();
            ResourceLocation id = new ResourceLocation(kindId[1]);
            if (value != null && !reg.containsKey(id) && reg.getKey(value) == null) reg.register(id, value);
        }
        // Only the mod's own data folder is read, as a single pack. The game's reload merges
        // vanilla data with every pack.
        ModResources data = new ModResources(root.resolve("data"));
        try {
            bindTags(data);
            net.minecraftforge.event.AddReloadListenerEvent add = new net.minecraftforge.event.AddReloadListenerEvent();
            post(r, (EventBus) MinecraftForge.EVENT_BUS, add, "AddReloadListenerEvent");
            r.serverResources = add.getServerResources();
            for (net.minecraft.server.packs.resources.PreparableReloadListener listener : add.getListeners()) {
                feed(r, listener, data, "data reload");
            }
            List<net.minecraft.world.item.crafting.Recipe<?>> recipes = new ArrayList<>();
            data.json("recipes").forEach((id, json) -> {
                // A recipe whose type names no registered serializer is skipped with no message. A
                // parse failure thrown by a serializer ends the whole reload through the catch
                // below. For a bad type or a JSON parse error, the game instead logs the error and
                // skips only that recipe.
                ResourceLocation type = ResourceLocation.m_135820_(json.getAsJsonObject().get("type").getAsString());
                net.minecraft.world.item.crafting.RecipeSerializer<?> serializer = type == null ? null
                        : net.minecraftforge.registries.ForgeRegistries.RECIPE_SERIALIZERS.getValue(type);
                if (serializer != null) recipes.add(serializer.m_6729_(id, json.getAsJsonObject()));
            });
            r.serverResources.m_206887_().m_44024_(recipes);
            LoadRecord.add("data reload", "RecipeManager (recipes): " + recipes.size() + " files");
            Event clientEvent = r.loadEvents.get("net.minecraftforge.client.event.RegisterClientReloadListenersEvent");
            if (clientEvent instanceof net.minecraftforge.client.event.RegisterClientReloadListenersEvent client) {
                ModResources assets = new ModResources(root.resolve("assets"));
                r.assets = assets;
                for (net.minecraft.server.packs.resources.PreparableReloadListener listener : client.getListeners()) {
                    feed(r, listener, assets, "assets reload");
                }
            }
        } catch (IOException | RuntimeException e) {
            r.errors.add("Data reload: " + describe(e));
        }
    }

    private static void feed(Result r, net.minecraft.server.packs.resources.PreparableReloadListener listener, ModResources res, String kind) {
        String name = listener.getClass().getName().replaceAll("\\$\\$Lambda.*", "\\$\\$Lambda");
        name = name.substring(name.lastIndexOf('.') + 1);
        try {
            // The folder is read here rather than by the listener's own prepare step. apply is
            // given a null profiler, which the game never passes.
            if (listener instanceof net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener) {
                Class<?> c = net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener.class;
                java.lang.reflect.Field dir = c.getDeclaredField("directory");
                dir.setAccessible(true);
                String folder = (String) dir.get(listener);
                Map<ResourceLocation, JsonElement> files = res.json(folder);
                java.lang.reflect.Method apply = c.getDeclaredMethod("apply", Map.class,
                        net.minecraft.server.packs.resources.ResourceManager.class, net.minecraft.util.profiling.ProfilerFiller.class);
                apply.setAccessible(true);
                apply.invoke(listener, files, res, null);
                LoadRecord.add(kind, name + " (" + folder + "): " + files.size() + " files");
            } else if (listener instanceof net.minecraft.server.packs.resources.ResourceManagerReloadListener l) {
                res.opened = 0;
                l.m_6213_(res);
                LoadRecord.add(kind, name + ": " + res.opened + " files");
            } else {
                LoadRecord.add(kind, name + ": not fed (no JSON folder)");
            }
        } catch (ReflectiveOperationException | IOException | RuntimeException e) {
            r.errors.add(kind + " -> " + name + ": " + describe(e));
        }
    }

    /** Legacy tag folders, named in the plural. */
    private static final Map<String, String> TAG_FOLDERS = Map.of("blocks", "block", "items", "item",
            "entity_types", "entity_type", "fluids", "fluid", "game_events", "game_event");

    /**
     * Binds the tags under data/NS/tags/REGISTRY/ to the entries the registries hold (entries a registry
     * lacks are left out), in the registry's tag manager and on each entry's holder.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bindTags(ModResources data) throws IOException {
        // registry folder -> tag id -> its raw entries
        Map<String, Map<ResourceLocation, List<String>>> byFolder = new java.util.TreeMap<>();
        data.json("tags").forEach((id, json) -> {
            String path = id.m_135815_();
            int cut = path.startsWith("worldgen/") ? path.indexOf('/', 9) : path.indexOf('/');
            if (cut < 0) return;
            List<String> entries = new ArrayList<>();
            for (JsonElement e : json.getAsJsonObject().getAsJsonArray("values")) {
                entries.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
            }
            byFolder.computeIfAbsent(path.substring(0, cut), k -> new java.util.TreeMap<>())
                    .put(new ResourceLocation(id.m_135827_(), path.substring(cut + 1)), entries);
        });
        Map<net.minecraft.core.Holder.Reference, Set<Object>> holderTags = new java.util.IdentityHashMap<>();
        for (Map.Entry<String, Map<ResourceLocation, List<String>>> folder : byFolder.entrySet()) {
            ResourceLocation regName = new ResourceLocation(TAG_FOLDERS.getOrDefault(folder.getKey(), folder.getKey()));
            ForgeRegistry reg = RegistryManager.ACTIVE.getRegistries().stream()
                    .filter(g -> g.getRegistryName().equals(regName)).findFirst().orElse(null);
            for (Map.Entry<ResourceLocation, List<String>> tag : folder.getValue().entrySet()) {
                if (reg == null) {
                    LoadRecord.add("tags left unbound", regName + " #" + tag.getKey() + ": no such registry here");
                    continue;
                }
                Set<ResourceLocation> ids = new LinkedHashSet<>();
                resolve(tag.getKey(), folder.getValue(), ids, new java.util.HashSet<>());
                List<Object> values = new ArrayList<>();
                // Ids the registry lacks are dropped, and an object entry's required flag is
                // ignored. The game fails the whole tag when it names a missing required entry.
                for (ResourceLocation id : ids) if (reg.containsKey(id)) values.add(reg.getValue(id));
                net.minecraft.tags.TagKey key = net.minecraft.tags.TagKey.m_203882_(reg.getRegistryKey(), tag.getKey());
                reg.tags().bind(key, values);
                for (Object v : values) {
                    net.minecraft.core.Holder.Reference holder = v instanceof net.minecraft.world.item.Item i ? i.m_204114_()
                            : v instanceof net.minecraft.world.level.block.Block b ? b.m_204297_()
                            : v instanceof net.minecraft.world.entity.EntityType<?> t ? t.m_204041_() : null;
                    if (holder != null) holderTags.computeIfAbsent(holder, h -> new LinkedHashSet<>()).add(key);
                }
                LoadRecord.add("tags bound", regName + " #" + tag.getKey() + " (" + values.size() + " of " + ids.size() + " entries)");
            }
        }
        holderTags.forEach((holder, tags) -> holder.m_205769_(tags));
    }

    /** The ids a tag lists, with the entries of the tags it names (#ns:path) of the same registry. */
    private static void resolve(ResourceLocation tag, Map<ResourceLocation, List<String>> tags, Set<ResourceLocation> out, Set<ResourceLocation> seen) {
        if (!seen.add(tag)) return;
        for (String entry : tags.getOrDefault(tag, List.of())) {
            if (entry.startsWith("#")) resolve(new ResourceLocation(entry.substring(1)), tags, out, seen);
            else out.add(new ResourceLocation(entry));
        }
    }

    /** The mod's own data/ or assets/ folder as the game's resource manager serves it: one pack. */
    private static final class ModResources implements net.minecraft.server.packs.resources.ResourceManager {
        private final Path base;
        /** Files handed out since the count was last reset. */
        int opened;

        ModResources(Path base) {
            this.base = base;
        }

        /** getResourceStack: the file, if the mod has it. */
        @Override
        public List<net.minecraft.server.packs.resources.Resource> m_213829_(ResourceLocation id) {
            // At most one resource comes back, from this one folder. The game returns one for each
            // pack that holds the file.
            Path file = base.resolve(id.m_135827_()).resolve(id.m_135815_());
            if (!Files.isRegularFile(file)) return List.of();
            opened++;
            return List.of(new net.minecraft.server.packs.resources.Resource("mod", () -> Files.newInputStream(file)));
        }

        /** listResources: the files under NS/path/ of every namespace whose id passes the filter. */
        @Override
        public Map<ResourceLocation, net.minecraft.server.packs.resources.Resource> m_214159_(String path, java.util.function.Predicate<ResourceLocation> filter) {
            Map<ResourceLocation, net.minecraft.server.packs.resources.Resource> out = new java.util.TreeMap<>(
                    java.util.Comparator.comparing(ResourceLocation::toString));
            if (!Files.isDirectory(base)) return out;
            try (Stream<Path> namespaces = Files.list(base)) {
                for (Path ns : (Iterable<Path>) namespaces::iterator) {
                    Path dir = ns.resolve(path);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> walk = Files.walk(dir)) {
                        for (Path file : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                            String rel = ns.relativize(file).toString().replace('\\', '/');
                            ResourceLocation id = new ResourceLocation(ns.getFileName().toString().replace("/", ""), rel);
                            if (filter.test(id)) {
                                opened++;
                                out.put(id, new net.minecraft.server.packs.resources.Resource("mod", () -> Files.newInputStream(file)));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            return out;
        }

        /** The JSON files under NS/folder/, by id (NS:path within the folder, without .json). */
        Map<ResourceLocation, JsonElement> json(String folder) throws IOException {
            Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();
            for (Map.Entry<ResourceLocation, net.minecraft.server.packs.resources.Resource> e
                    : m_214159_(folder, id -> id.m_135815_().endsWith(".json")).entrySet()) {
                String path = e.getKey().m_135815_();
                try (Reader reader = e.getValue().m_215508_()) {
                    out.put(new ResourceLocation(e.getKey().m_135827_(), path.substring(folder.length() + 1, path.length() - 5)),
                            JsonParser.parseReader(reader));
                }
            }
            return out;
        }
    }

    // ---- mixins -------------------------------------------------------------------------------

    private static void loadMixins(Result r, Path root, ClassLoader cl, Set<String> mixinClasses) throws IOException {
        List<String> configNames = new ArrayList<>();
        Path manifest = root.resolve("META-INF/MANIFEST.MF");
        if (Files.exists(manifest)) {
            try (InputStream in = Files.newInputStream(manifest)) {
                String names = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (names != null) for (String n : names.split(",")) if (!n.isBlank()) configNames.add(n.trim());
            }
        }
        if (configNames.isEmpty()) {
            try (Stream<Path> list = Files.list(root)) {
                list.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".mixins.json")).sorted().forEach(configNames::add);
            }
        }
        Set<String> listed = new LinkedHashSet<>();
        for (String configName : configNames) {
            Path file = root.resolve(configName);
            if (!Files.exists(file)) {
                r.errors.add("Mixins config " + configName + " not found in " + root);
                continue;
            }
            JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            String pkg = json.get("package").getAsString();
            Set<String> own = new LinkedHashSet<>();
            if (json.has("plugin")) {
                own.add(json.get("plugin").getAsString());
                loadClass(r, json.get("plugin").getAsString(), cl, "mixin plugin");
            }
            for (String side : List.of("mixins", "client", "server")) {
                if (!json.has(side)) continue;
                boolean otherSide = side.equals("client") && r.dist != Dist.CLIENT
                        || side.equals("server") && r.dist != Dist.DEDICATED_SERVER;
                for (JsonElement e : json.getAsJsonArray(side)) {
                    String cls = pkg + "." + e.getAsString();
                    listed.add(cls);
                    own.add(cls);
                    if (otherSide) continue;
                    if (!mixinClasses.contains(cls)) {
                        r.errors.add("Mixin " + cls + " (" + configName + ", " + side + ") is not a @Mixin class in the build");
                    } else if (loadClass(r, cls, cl, "mixin")) {
                        r.mixins.add(cls + (side.equals("mixins") ? "" : " [" + side + "]"));
                    }
                }
            }
            for (String cls : mixinClasses) {
                if (cls.startsWith(pkg + ".") && !listed.contains(cls)) r.warnings.add("@Mixin class not listed in " + configName + ": " + cls);
            }
            r.errors.addAll(mixinPackageErrors(root, configName, pkg, own));
        }
    }

    /**
     * Mixin's rule for a config's package: a class under it that is neither one of the config's mixins, nor
     * its plugin, nor nested in one of them cannot be loaded (IllegalClassLoadError), so each such class that
     * a class outside the package refers to is an error.
     */
    public static List<String> mixinPackageErrors(Path root, String configName, String pkg, Set<String> own) throws IOException {
        String inside = pkg.replace('.', '/') + "/";
        Map<String, byte[]> classes = new LinkedHashMap<>();
        try (Stream<Path> walk = Files.walk(root)) {
            for (Path p : (Iterable<Path>) walk.filter(x -> x.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(p).toString().replace('\\', '/');
                classes.put(name.substring(0, name.length() - 6), Files.readAllBytes(p));
            }
        }
        List<String> errors = new ArrayList<>();
        Set<String> reported = new LinkedHashSet<>();
        for (Map.Entry<String, byte[]> c : classes.entrySet()) {
            if (c.getKey().startsWith(inside)) continue;
            // Rewritten without its nesting attributes, which name classes without loading them.
            ClassWriter writer = new ClassWriter(0);
            new ClassReader(c.getValue()).accept(new ClassVisitor(Opcodes.ASM9, writer) {
                @Override public void visitInnerClass(String name, String outer, String inner, int access) {}
                @Override public void visitOuterClass(String owner, String name, String descriptor) {}
                @Override public void visitNestHost(String host) {}
                @Override public void visitNestMember(String member) {}
            }, 0);
            ClassReader reader = new ClassReader(writer.toByteArray());
            char[] buf = new char[reader.getMaxStringLength()];
            for (int i = 1; i < reader.getItemCount(); i++) {
                int at = reader.getItem(i);
                if (at == 0 || reader.readByte(at - 1) != 7) continue;  // not a CONSTANT_Class
                String ref = reader.readUTF8(at, buf).replaceAll("^\\[+L|;$", "");
                String cls = ref.replace('/', '.');
                if (!ref.startsWith(inside) || !classes.containsKey(ref) || own.contains(cls)
                        || own.stream().anyMatch(o -> cls.startsWith(o + "$")) || !reported.add(cls)) continue;
                errors.add("Class " + cls + " is in a defined mixin package (" + configName + ": " + pkg
                        + ") but is not one of its mixins, and " + c.getKey().replace('/', '.') + " refers to it");
            }
        }
        return errors;
    }

    private static boolean loadClass(Result r, String cls, ClassLoader cl, String what) {
        try {
            // The class is only loaded, without initialization. Nothing here applies the mixin to
            // its target classes, which the Mixin library does at runtime.
            Class.forName(cls, false, cl);
            return true;
        } catch (Throwable t) {
            r.errors.add("Loading " + what + " " + cls + ": " + describe(t));
            return false;
        }
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static Path rootOf(URL tomlUrl) throws Exception {
        if (tomlUrl.getProtocol().equals("jar")) {
            Path jar = Path.of(((JarURLConnection) tomlUrl.openConnection()).getJarFileURL().toURI());
            return FileSystems.newFileSystem(jar, (ClassLoader) null).getPath("/");
        }
        return Path.of(tomlUrl.toURI()).getParent().getParent();
    }

    private static List<AnnotationNode> annotations(ClassNode node) {
        List<AnnotationNode> all = new ArrayList<>();
        if (node.visibleAnnotations != null) all.addAll(node.visibleAnnotations);
        if (node.invisibleAnnotations != null) all.addAll(node.invisibleAnnotations);
        return all;
    }

    private static Object value(AnnotationNode a, String name, Object def) {
        if (a.values == null) return def;
        for (int i = 0; i + 1 < a.values.size(); i += 2) {
            if (a.values.get(i).equals(name)) return a.values.get(i + 1);
        }
        return def;
    }

    private static String simpleName(String cls) {
        return cls.substring(cls.lastIndexOf('.') + 1).replace('$', '.');
    }

    /** The failure, by its root cause and the first frame of the project's code in it. */
    static String describe(Throwable t) {
        Throwable root = t;
        while (root.getCause() != null && root.getCause() != root) root = root.getCause();
        if (Boolean.getBoolean("standin.verbose")) t.printStackTrace();
        String where = "";
        for (StackTraceElement e : root.getStackTrace()) {
            if (!e.getClassName().startsWith("net.minecraft") && !e.getClassName().startsWith("java.")
                    && !e.getClassName().startsWith("jdk.") && !e.getClassName().startsWith("com.mojang")) {
                where = " at " + e;
                break;
            }
        }
        return root.getClass().getName() + ": " + root.getMessage() + where;
    }

    // ---- the report ---------------------------------------------------------------------------

    /** What got registered, by kind and count, with ids. */
    public static String report(Result r) {
        StringBuilder out = new StringBuilder();
        for (ModContainer m : r.mods) {
            out.append("Mod ").append(m.getModId()).append(" (").append(m.getDisplayName()).append(") from ").append(r.modRoot)
                    .append(", dist ").append(r.dist).append(", game dir ").append(r.gameDir).append('\n');
        }
        section(out, "Mod classes constructed", r.constructed);
        section(out, "Mandatory dependencies loaded from their stand-ins", r.dependencies);
        for (Map.Entry<String, List<String>> e : r.subscribers.entrySet()) {
            section(out, "Event subscribers on the " + e.getKey() + " bus", e.getValue());
        }
        section(out, "Event subscribers left out", r.skippedSubscribers);
        List<EventBus> buses = new ArrayList<>();
        for (ModContainer m : r.mods) buses.add((EventBus) m.getEventBus());
        buses.add((EventBus) MinecraftForge.EVENT_BUS);
        for (EventBus bus : buses) {
            // Counted by event type ("?" for a lambda that no event has reached yet).
            Map<String, Integer> byType = new java.util.TreeMap<>();
            List<EventBus.Listener> listeners = bus.getListeners();
            for (EventBus.Listener l : listeners) byType.merge(shortType(l.eventTypeName()), 1, Integer::sum);
            List<String> ls = new ArrayList<>();
            byType.forEach((type, n) -> ls.add(type + "=" + n));
            out.append("Listeners on the ").append(bus.getName()).append(" bus: ").append(listeners.size());
            section(out, ", by event type", ls);
        }
        for (ForgeRegistry<?> reg : RegistryManager.ACTIVE.getRegistries()) {
            if (reg.getKeys().isEmpty()) continue;
            List<String> ids = new ArrayList<>();
            for (ResourceLocation id : reg.getKeys()) ids.add(id.toString());
            section(out, "Registry " + reg.getRegistryName(), ids);
        }
        List<String> configs = new ArrayList<>();
        r.configs.forEach((c, p) -> configs.add(c.getType() + " " + r.gameDir.relativize(p)
                + (c.getSpec() instanceof ForgeConfigSpec s ? " (" + countValues(s.getSpec()) + " values)" : "")));
        section(out, "Configs", configs);
        for (Map.Entry<String, List<String>> e : LoadRecord.all().entrySet()) {
            section(out, Character.toUpperCase(e.getKey().charAt(0)) + e.getKey().substring(1), e.getValue());
        }
        section(out, "Mixins loaded", r.mixins);
        section(out, "Events fired", r.events);
        section(out, "Warnings", r.warnings);
        section(out, "Errors", r.errors);
        out.append(r.ok() ? "Loaded." : "Loaded with " + r.errors.size() + " error(s).").append('\n');
        return out.toString();
    }

    private static int countValues(com.electronwill.nightconfig.core.UnmodifiableConfig level) {
        int n = 0;
        for (Object v : level.valueMap().values()) {
            n += v instanceof com.electronwill.nightconfig.core.UnmodifiableConfig sub ? countValues(sub) : 1;
        }
        return n;
    }

    private static String shortType(String type) {
        StringBuilder out = new StringBuilder();
        for (String t : type.split("\\|")) {
            out.append(out.length() == 0 ? "" : "|").append(t.substring(t.lastIndexOf('.') + 1).replace('$', '.'));
        }
        return out.toString();
    }

    private static void section(StringBuilder out, String title, List<String> items) {
        out.append(title).append(" (").append(items.size()).append(")");
        boolean longItems = items.stream().anyMatch(s -> s.contains(" "));
        if (longItems) {
            out.append('\n');
            for (String s : items) out.append("  ").append(s).append('\n');
            return;
        }
        out.append(items.isEmpty() ? "" : ":");
        int col = 200;
        for (int i = 0; i < items.size(); i++) {
            String s = items.get(i) + (i + 1 < items.size() ? "," : "");
            if (col + s.length() > 118) {
                out.append("\n ");
                col = 1;
            }
            out.append(' ').append(s);
            col += s.length() + 1;
        }
        out.append('\n');
    }

    /** Args: [--gamedir DIR] [--dist client|server]; also -Dstandin.gamedir, -Dstandin.dist. Exit 1 on errors. */
    public static void main(String[] args) {
        String gameDir = System.getProperty("standin.gamedir", "run");
        String dist = System.getProperty("standin.dist", "client");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gamedir")) gameDir = args[++i];
            else if (args[i].equals("--dist")) dist = args[++i];
        }
        Dist d = dist.toLowerCase(java.util.Locale.ROOT).startsWith("server") || dist.equalsIgnoreCase("dedicated_server")
                ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        Result r = load(Path.of(gameDir), d);
        System.out.print(report(r));
        System.out.flush();
        System.exit(r.ok() ? 0 : 1);
    }
}
