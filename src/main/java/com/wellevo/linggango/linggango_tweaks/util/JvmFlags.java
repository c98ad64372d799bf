/*
 * Recommends garbage-collector flags for the running JVM and writes them into the launcher's own
 * config. detectLauncher inspects files around the working directory, and recommended picks ZGC or
 * tuned G1 from the Java version, -Xmx heap, system memory and core count. merge drops the user's
 * flags for the same HotSpot options and appends the new ones. apply sends the result to Prism's
 * instance.cfg or to CurseForge's JSON files, backing each file up once before changing it. clear
 * runs the same path with an empty list, so only the managed flags are removed.
 */
package com.wellevo.linggango.linggango_tweaks.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class JvmFlags {

    /**
     * Both limits must be met, together with Java 21 or newer, before useZgc picks ZGC.
     */
    private static final long ZGC_MIN_HEAP_MB = 8_192;
    private static final int ZGC_MIN_CORES = 8;

    /**
     * Below this heap size, in MB, G1 keeps its own region size.
     */
    private static final long LARGE_REGION_MIN_HEAP_MB = 4_096;

    /**
     * Used both in the flag written and in alreadyTuned, so a change here moves both.
     */
    private static final int PAUSE_TARGET_MILLIS = 20;

    /** HotSpot options that are replaced whenever the recommended flags are merged in. */
    private static final Set<String> MANAGED_NAMES = Set.of(
            "IgnoreUnrecognizedVMOptions", "UnlockExperimentalVMOptions",
            "UseG1GC", "UseZGC", "UseParallelGC", "UseSerialGC", "UseShenandoahGC", "UseConcMarkSweepGC", "UseParNewGC",
            "ZGenerational", "ZUncommit", "ZCollectionInterval",
            "ExplicitGCInvokesConcurrent", "DisableExplicitGC",
            "G1NewSizePercent", "G1MaxNewSizePercent", "G1HeapRegionSize", "G1ReservePercent",
            "G1MixedGCCountTarget", "G1MixedGCLiveThresholdPercent", "G1RSetUpdatingPauseTimePercent", "G1HeapWastePercent",
            "InitiatingHeapOccupancyPercent", "MaxGCPauseMillis",
            "SurvivorRatio", "MaxTenuringThreshold",
            "UseStringDeduplication", "PerfDisableSharedMem", "AlwaysPreTouch",
            "ParallelRefProcEnabled", "AllocatePrefetchStyle");

    private JvmFlags() {
    }

    /**
     * Launchers detectLauncher can tell apart; displayName is a readable label, and UNKNOWN is the
     * fallback.
     */
    public enum Launcher {
        PRISM("Prism Launcher or MultiMC"),
        CURSEFORGE("CurseForge App"),
        MODRINTH("Modrinth App"),
        VANILLA("Minecraft Launcher"),
        UNKNOWN("your launcher");

        public final String displayName;

        Launcher(String displayName) {
            this.displayName = displayName;
        }
    }

    /** Guesses the launcher from the files and path around the game directory. */
    public static Launcher detectLauncher() {
        // The first match wins: Prism, then a CurseForge instance file, then a Modrinth path, then
        // vanilla profiles.
        Path gameDir = gameDirectory();
        if (prismConfig() != null) return Launcher.PRISM;
        if (Files.isRegularFile(curseForgeConfig())) return Launcher.CURSEFORGE;

        // Modrinth is recognised from its data directory appearing in the game path.
        String gamePath = gameDir.toString().toLowerCase(Locale.ROOT);
        if (gamePath.contains("com.modrinth.theseus")) return Launcher.MODRINTH;

        if (Files.isRegularFile(gameDir.resolve("launcher_profiles.json"))) return Launcher.VANILLA;
        return Launcher.UNKNOWN;
    }

    /**
     * Whether the mod can apply this launcher's recommended flags for you. Only Prism and
     * CurseForge have a config file that is written here.
     */
    public static boolean canApplyAutomatically(Launcher launcher) {
        return launcher == Launcher.PRISM || launcher == Launcher.CURSEFORGE;
    }

    // --- What we know of the running world ----------------------------------------------------

    /** Executable names that identify a running CurseForge app. */
    private static final Set<String> CURSEFORGE_PROCESSES = Set.of(
            "curseforge.exe", "curse.agent.host.exe");

    public static boolean curseForgeRunning() {
        try {
            // Each command is cut to its file name after the last slash or backslash and
            // lowercased, so a full path ending in "CurseForge.exe" matches "curseforge.exe".
            // Processes without command info are skipped.
            return ProcessHandle.allProcesses()
                    .map(process -> process.info().command().orElse(""))
                    .filter(command -> !command.isEmpty())
                    .map(command -> command.substring(
                            Math.max(command.lastIndexOf('\\'), command.lastIndexOf('/')) + 1)
                            .toLowerCase(Locale.ROOT))
                    .anyMatch(CURSEFORGE_PROCESSES::contains);
        } catch (Throwable ignored) {
            // Any failure while listing processes counts as not running.
            return false;
        }
    }

    public static int javaMajor() {
        return Runtime.version().feature();
    }

    public static int cores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static List<String> currentArgs() {
        try {
            // On failure the list is empty, so later checks see no -XX or -Xmx flags at all.
            return List.copyOf(ManagementFactory.getRuntimeMXBean().getInputArguments());
        } catch (Throwable ignored) {
            return List.of();
        }
    }

    /** ZGC only on Java 21 or newer with a large heap and enough cores. */
    public static boolean useZgc(int javaMajor, long heapMb, int cores) {
        // Example: Java 21, 8192 MB and 8 cores gives true; 8191 MB or 7 cores falls back to G1.
        return javaMajor >= 21 && heapMb >= ZGC_MIN_HEAP_MB && cores >= ZGC_MIN_CORES;
    }

    /** Pre-touching is only suggested when the heap is at most half of the system memory. */
    static boolean canPreTouch(long heapMb, long systemMb) {
        // Example: an 8192 MB heap on 16384 MB of memory passes, but 8193 MB does not; an unknown
        // size (-1) never passes.
        return heapMb > 0 && systemMb > 0 && heapMb * 2 <= systemMb;
    }

    public static String gcSummary() {
        try {
            long collections = 0;
            long pauseMillis = 0;
            for (var bean : ManagementFactory.getGarbageCollectorMXBeans()) {
                // Clamping turns -1, reported when a bean has no value, into 0 rather than letting
                // it lower the totals.
                collections += Math.max(0, bean.getCollectionCount());
                pauseMillis += Math.max(0, bean.getCollectionTime());
            }

            // A floor of 1 ms keeps the percentage division away from zero.
            long uptimeMillis = Math.max(1L, ManagementFactory.getRuntimeMXBean().getUptime());

            // Example: 3000 ms of pauses over 600000 ms of uptime reads "3.0s spent collecting
            // over 10 minutes up (0.50%)".
            return String.format(Locale.ROOT,
                    "Collections: %d, %.1fs spent collecting over %.0f minutes up (%.2f%%).",
                    collections, pauseMillis / 1_000.0, uptimeMillis / 60_000.0,
                    pauseMillis * 100.0 / uptimeMillis);
        } catch (Throwable ignored) {
            return "Collection statistics are unavailable.";
        }
    }

    /**
     * The running world, put into words: the collector named by the first -XX:+Use...GC switch
     * on the command line.
     */
    public static String activeCollector() {
        for (String arg : currentArgs()) {
            String name = hotspotName(arg);
            // Only an enabling switch counts: "-XX:+UseG1GC" yields "G1GC", while "-XX:-UseZGC" is
            // skipped.
            if (name != null && name.startsWith("Use") && name.endsWith("GC") && arg.startsWith("-XX:+")) {
                return name.substring("Use".length());
            }
        }
        return "chosen by the JVM";
    }

    // --- The recommendation -------------------------------------------------------------------

    public static List<String> recommended() {
        // allocatedMb returns -1 without -Xmx, which rules out ZGC, the 8M region size and
        // pre-touching.
        return recommended(javaMajor(), allocatedMb(), systemMb(), cores());
    }

    public static List<String> recommended(int javaMajor, long heapMb, long systemMb, int cores) {
        List<String> flags = new ArrayList<>();

        // Lets the JVM skip options it does not recognise instead of refusing to start.
        flags.add("-XX:+IgnoreUnrecognizedVMOptions");
        flags.add("-XX:+UnlockExperimentalVMOptions");

        if (useZgc(javaMajor, heapMb, cores)) {
            flags.add("-XX:+UseZGC");
            // useZgc already requires Java 21, so ZGenerational is added for Java 21 to 23 only.
            if (javaMajor < 24) {
                flags.add("-XX:+ZGenerational");
            }
            // Keep the heap committed instead of returning freed memory to the OS.
            flags.add("-XX:-ZUncommit");
        } else {
            flags.add("-XX:+UseG1GC");
            flags.add("-XX:+ExplicitGCInvokesConcurrent");
            flags.add("-XX:+ParallelRefProcEnabled");
            flags.add("-XX:MaxGCPauseMillis=" + PAUSE_TARGET_MILLIS);
            flags.add("-XX:G1NewSizePercent=20");
            flags.add("-XX:G1MaxNewSizePercent=40");
            // Example: a 4096 MB heap gets 8M regions; a 4095 MB heap does not.
            if (heapMb >= LARGE_REGION_MIN_HEAP_MB) {
                flags.add("-XX:G1HeapRegionSize=8M");
            }
            flags.add("-XX:InitiatingHeapOccupancyPercent=25");
            flags.add("-XX:G1ReservePercent=15");
        }

        flags.add("-XX:+UseStringDeduplication");
        flags.add("-XX:+PerfDisableSharedMem");

        if (canPreTouch(heapMb, systemMb)) {
            flags.add("-XX:+AlwaysPreTouch");
        }

        // The returned list is unmodifiable.
        return List.copyOf(flags);
    }

    /** Whether the running game was already started with the recommended tuning. */
    public static boolean alreadyTuned() {
        List<String> args = currentArgs();
        // The checks need exact strings, so a game started with -XX:MaxGCPauseMillis=50 and G1
        // counts as not tuned.
        return args.contains("-XX:+UseStringDeduplication")
                && (args.contains("-XX:MaxGCPauseMillis=" + PAUSE_TARGET_MILLIS) || args.contains("-XX:+UseZGC"));
    }

    /**
     * Keep everything the user brought, drop anything that manages a collector, and append ours.
     * Matching is exact on the HotSpot name, never a prefix.
     */
    public static List<String> merge(List<String> existing, List<String> recommended) {
        // The managed names are the fixed set plus every name in the recommended list, so even
        // clear, with nothing recommended, strips a user's -XX:+UseParallelGC.
        Set<String> managed = new HashSet<>(MANAGED_NAMES);
        for (String flag : recommended) {
            String name = hotspotName(flag);
            if (name != null) managed.add(name);
        }

        List<String> merged = new ArrayList<>();
        for (String arg : existing) {
            String name = hotspotName(arg);
            // Example: "-Xmx8G -XX:+UseParallelGC -XX:G1HeapRegionSize=16M" keeps only "-Xmx8G";
            // non -XX arguments always stay, in their order.
            if (name != null && managed.contains(name)) continue;
            merged.add(arg);
        }
        // Recommended flags go after everything kept, so with an empty list the result is just the
        // user's unmanaged arguments.
        merged.addAll(recommended);
        return merged;
    }

    /** "UseZGC" for -XX:+UseZGC, "G1HeapRegionSize" for -XX:G1HeapRegionSize=8M. */
    static String hotspotName(String arg) {
        // Returns null for anything that is not -XX, such as -Xmx, which merge then always keeps.
        if (!arg.startsWith("-XX:")) return null;
        String body = arg.substring("-XX:".length());
        if (body.startsWith("+") || body.startsWith("-")) body = body.substring(1);
        int equals = body.indexOf('=');
        return equals >= 0 ? body.substring(0, equals) : body;
    }

    // --- Memory -------------------------------------------------------------------------------

    public static long allocatedMb() {
        return allocatedMb(currentArgs());
    }

    static long allocatedMb(List<String> args) {
        // The last -Xmx that parses to a positive size wins; -1 means none was found.
        long found = -1;
        for (String arg : args) {
            if (arg.startsWith("-Xmx")) {
                long mb = parseSize(arg.substring("-Xmx".length()));
                if (mb > 0) found = mb;
            }
        }
        return found;
    }

    public static long systemMb() {
        try {
            if (!(ManagementFactory.getOperatingSystemMXBean() instanceof com.sun.management.OperatingSystemMXBean os)) {
                return -1;
            }
            // Integer division turns the byte total into whole MB.
            return os.getTotalMemorySize() / (1024 * 1024);
        } catch (Throwable ignored) {
            return -1;
        }
    }

    static long parseSize(String value) {
        // Examples: "4G" gives 4096, "512m" gives 512, "2048k" gives 2, "1073741824" gives 1024;
        // an empty value or a non-number gives -1.
        if (value.isEmpty()) return -1;
        char unit = value.charAt(value.length() - 1);
        boolean hasUnit = !Character.isDigit(unit);
        String digits = hasUnit ? value.substring(0, value.length() - 1) : value;
        try {
            long n = Long.parseLong(digits);
            return switch (Character.toLowerCase(unit)) {
                case 'g' -> n * 1024;
                case 'm' -> n;
                case 'k' -> n / 1024;
                default -> n / (1024 * 1024); // bare number is bytes
            };
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    // --- Launcher files -----------------------------------------------------------------------

    public static Path gameDirectory() {
        // The absolute working directory; every launcher path below is derived from it.
        return Path.of("").toAbsolutePath();
    }

    /** Prism Launcher (and MultiMC) keep their Java arguments in instance.cfg. */
    public static Path prismConfig() {
        // Null when the game directory has no parent or no instance.cfg sits beside it.
        Path parent = gameDirectory().getParent();
        if (parent == null) return null;
        Path config = parent.resolve("instance.cfg");
        return Files.isRegularFile(config) ? config : null;
    }

    /** The CurseForge App's instance file, kept at the game root. */
    public static Path curseForgeConfig() {
        return gameDirectory().resolve("minecraftinstance.json");
    }

    /** The CurseForge agent's registry of installed instances, under APPDATA. */
    public static Path curseForgeAgentConfig() {
        String appData = System.getenv("APPDATA");
        // Null when APPDATA is unset or blank; an invalid path also gives null.
        if (appData == null || appData.isBlank()) return null;
        try {
            return Path.of(appData, "CurseForge", "agent", "GameInstances", "MinecraftGameInstance.json");
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String asText(List<String> flags) {
        return String.join(" ", flags);
    }

    private static List<String> split(String javaArgs) {
        // Splits on runs of whitespace; null or blank input gives an empty list.
        if (javaArgs == null || javaArgs.isBlank()) return List.of();
        return Arrays.stream(javaArgs.trim().split("\\s+"))
                .filter(token -> !token.isEmpty())
                .toList();
    }

    public static boolean apply(Launcher launcher) {
        return apply(launcher, recommended());
    }

    public static boolean clear(Launcher launcher) {
        // An empty recommendation makes merge only strip managed flags, undoing apply.
        return apply(launcher, List.of());
    }

    private static boolean apply(Launcher launcher, List<String> recommended) {
        return switch (launcher) {
            case PRISM -> applyToPrism(recommended);
            case CURSEFORGE -> applyToCurseForge(recommended);
            // Any launcher other than Prism or CurseForge returns false without touching a file.
            default -> false;
        };
    }

    /** Merges the flags into Prism's JvmArgs and turns OverrideJavaArgs on. */
    public static boolean applyToPrism(List<String> recommended) {
        Path config = prismConfig();
        if (config == null) return false;
        try {
            // The backup is made before reading, so a later IOException can still leave a backup
            // behind.
            backup(config);

            List<String> lines = new ArrayList<>(Files.readAllLines(config, StandardCharsets.UTF_8));
            List<String> existing = List.of();
            for (String line : lines) {
                // Only the first JvmArgs line is read, matching setProperty, which replaces only
                // the first.
                if (line.startsWith("JvmArgs=")) {
                    existing = split(line.substring("JvmArgs=".length()));
                    break;
                }
            }
            setProperty(lines, "JvmArgs", asText(merge(existing, recommended)));
            // JvmArgs only take effect while OverrideJavaArgs is on.
            setProperty(lines, "OverrideJavaArgs", "true");
            Files.write(config, lines, StandardCharsets.UTF_8);
            return true;
        } catch (IOException ignored) {
            return false;
        }
    }

    /**
     * Writes the instance file and, when the agent registry exists, this install's entry in it.
     * With a registry present the result is that of the registry update.
     */
    public static boolean applyToCurseForge(List<String> recommended) {
        // The instance file's result counts only when no agent registry exists.
        boolean written = updateInstanceFile(curseForgeConfig(), recommended);
        Path agent = curseForgeAgentConfig();
        if (agent == null || !Files.isRegularFile(agent)) return written;
        return updateAgentFile(agent, recommended);
    }

    private static boolean updateInstanceFile(Path config, List<String> recommended) {
        if (!Files.isRegularFile(config)) return false;
        try {
            Json json = Json.read(config);
            if (json == null || !json.root.isJsonObject()) return false;
            // The arguments are changed in memory before the backup, so the backup still holds the
            // file as it was on disk.
            setJavaArgs(json.root.getAsJsonObject(), recommended);
            backup(config);
            json.write(config);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Finds this install's entry by its installPath. Entries that can't be read are skipped
     * rather than fatal.
     */
    private static boolean updateAgentFile(Path agent, List<String> recommended) {
        try {
            Json json = Json.read(agent);
            // The registry must be a JSON array; any other root returns false unchanged.
            if (json == null || !json.root.isJsonArray()) return false;

            Path here = gameDirectory().normalize();
            JsonObject target = null;
            for (JsonElement element : json.root.getAsJsonArray()) {
                if (!element.isJsonObject()) continue;
                JsonObject entry = element.getAsJsonObject();
                JsonElement path = entry.get("installPath");
                if (path == null || path.isJsonNull()) continue;
                try {
                    // Both sides are absolute and normalized so that differently written paths to
                    // the same folder match; an entry whose path fails to parse is skipped.
                    if (Path.of(path.getAsString()).toAbsolutePath().normalize().equals(here)) {
                        target = entry;
                        break;
                    }
                } catch (Exception ignored) {
                }
            }
            if (target == null) return false; // We are not a registered install; nothing to match.

            setJavaArgs(target, recommended);
            backup(agent);
            json.write(agent);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    private static void setJavaArgs(JsonObject instance, List<String> recommended) {
        JsonElement current = instance.get("javaArgsOverride");
        // A missing or JSON-null override counts as no user arguments.
        String override = current != null && !current.isJsonNull() ? current.getAsString() : null;

        String merged = asText(merge(split(override), recommended));
        // An empty result is stored as JSON null rather than an empty string, as when clear meets
        // no user arguments.
        if (merged.isEmpty()) {
            instance.add("javaArgsOverride", JsonNull.INSTANCE);
        } else {
            instance.addProperty("javaArgsOverride", merged);
        }
    }

    /**
     * Reads and writes JSON without HTML escaping, putting a leading BOM back if the file had one.
     */
    private record Json(JsonElement root, boolean hadBom) {
        private static final char BOM = '\uFEFF';
        /**
         * serializeNulls keeps a null javaArgsOverride in the written file instead of dropping it;
         * output is compact, so the file's old layout is not kept.
         */
        private static final Gson GSON = new GsonBuilder()
                .disableHtmlEscaping()
                .serializeNulls()
                .create();

        static Json read(Path path) throws IOException {
            String raw = Files.readString(path, StandardCharsets.UTF_8);
            // The BOM is stripped before parsing and remembered so write can put it back.
            boolean hadBom = !raw.isEmpty() && raw.charAt(0) == BOM;
            return new Json(JsonParser.parseString(hadBom ? raw.substring(1) : raw), hadBom);
        }

        void write(Path path) throws IOException {
            Files.writeString(path, (hadBom ? String.valueOf(BOM) : "") + GSON.toJson(root), StandardCharsets.UTF_8);
        }
    }

    /** Once, never overwritten: the backup has to stay the file we found. */
    private static void backup(Path file) throws IOException {
        // Example: instance.cfg is copied to instance.cfg.linggango-backup in the same folder.
        Path backup = file.resolveSibling(file.getFileName() + ".linggango-backup");
        if (!Files.exists(backup)) {
            Files.copy(file, backup, StandardCopyOption.COPY_ATTRIBUTES);
        }
    }

    private static void setProperty(List<String> lines, String key, String value) {
        String prefix = key + "=";
        // Only the first line with the key is replaced; later duplicates stay as they are.
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).startsWith(prefix)) {
                lines.set(i, prefix + value);
                return;
            }
        }
        // Keep a leading section header first; slip the key in beneath it.
        int insertAt = !lines.isEmpty() && lines.get(0).startsWith("[") ? 1 : 0;
        lines.add(insertAt, prefix + value);
    }
}
