package com.wellevo.linggango.linggango_tweaks.util;

import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.IntUnaryOperator;
import java.util.regex.Pattern;

import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.filter.AbstractFilter;

/**
 * Stops the log from being eaten by one line.
 *
 * <p>A filter on the root logger, and on every logger that does not inherit from it, is evaluated
 * before any appender receives an event, so one filter keeps a line out of every appender at once.
 *
 * <p>Plain messages are counted by {@link #template}, exceptions by {@link #signature}. Past the
 * configured thresholds only every power of two of an occurrence count gets through, so repeats
 * are thinned but never silenced completely; only the configured mute patterns drop outright.
 */
public final class LogSpam {

  private static final String TAG = "LogSpam";
  private static final Logger LOGGER = LogManager.getLogger(TAG);

  private static final String CONFIG_NAME = "linggango-logspam.properties";

  private static Path configPath() {
    return FMLPaths.CONFIGDIR.get().resolve(CONFIG_NAME);
  }

  /** Occurrences of a plain message, keyed by its {@linkplain #template template}. */
  private static final Map<String, AtomicInteger> MESSAGE_SEEN = new ConcurrentHashMap<>();

  /**
   * Occurrences of an exception, keyed by its type, its top frames and the types of its cause
   * chain (see {@link #signature}) — deliberately not by message.
   */
  private static final Map<String, AtomicInteger> TRACE_SEEN = new ConcurrentHashMap<>();

  /** Entries beyond this and nothing new is counted anymore. */
  private static final int MAX_KEYS = 8192;

  /** Top frames used to identify an exception group. */
  private static final int SIGNATURE_FRAMES = 3;

  /** Cause nesting followed when walking an exception's cause chain. */
  private static final int MAX_CAUSE_DEPTH = 8;

  /** Cap applied to a message before it is used as a grouping key. */
  private static final int TEMPLATE_LIMIT = 200;

  private static final Pattern NUMBERS = Pattern.compile("\\d+");
  private static final Pattern HEX_ID = Pattern.compile("(?i)\\b(?:0x)?[0-9a-f]{8,}\\b");
  private static final Pattern WHITESPACE = Pattern.compile("\\s+");

  /**
   * A stack frame logged as its own line, optionally behind a {@code [class:method:line]: } prefix:
   * a method call, or the {@code ... n more} tail.
   */
  private static final Pattern STACK_FRAME = Pattern.compile(
      "(?:\\[[^\\]]*\\]:\\s*)?\\s*"
          + "(?:at\\s+[^\\s(]+\\([^)]*\\).*|\\.\\.\\.\\s*\\d+\\s+more\\s*)");

  private static final AtomicLong EVENTS_DROPPED = new AtomicLong();
  private static final AtomicLong LINES_SAVED = new AtomicLong();

  private static volatile boolean installed;

  /** Kill switch; when off the filter is never attached and nothing is counted. */
  private static volatile boolean enabled = true;

  /** Repeats of a plain message printed in full before only powers of two get through. */
  private static volatile int messageRepeats = 3;

  /** Full stack traces printed per exception group before they collapse to one line. */
  private static volatile int stackTraces = 1;

  /** Whether frame-only lines without an attached throwable are dropped. */
  private static volatile boolean hideInfoStackFrames = true;

  /** Messages matching any of these are dropped outright. */
  private static volatile List<Pattern> mutePatterns = List.of();

  private LogSpam() {}

  /**
   * Attaches the filter. Call once, as early as possible: every line logged before this is
   * attached <em>is</em> written in full, only lines logged after it are collapsed.
   */
  public static synchronized void install() {
    if (installed) {
      return;
    }
    // Set before reading the config so a second call returns even if this one disables the filter
    // or fails.
    installed = true;
    readConfig();
    if (!enabled) {
      return;
    }
    try {
      LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
      Configuration cfg = ctx.getConfiguration();
      Filter filter = new Filter();
      // A Log4j filter must be started before attachment or it may be treated as inactive.
      filter.start();
      cfg.getRootLogger().addFilter(filter);
      // Everything that does not inherit gets the filter as well, because a record from
      // such a LoggerConfig never travels up the root logger's filter chain at all.
      for (LoggerConfig lc : cfg.getLoggers().values()) {
        if (!lc.isAdditive() && lc != cfg.getRootLogger()) {
          lc.addFilter(filter);
        }
      }
      // Loggers pick up the changed configuration only after updateLoggers.
      ctx.updateLoggers();
      LOGGER.info("Log spam filter active: first {} of any repeated message, first {} of any repeated stack trace. Tune it in {}.",
          messageRepeats, stackTraces, CONFIG_NAME);
    } catch (Throwable t) {
      // A logging filter must never be able to take the game down with it.
      enabled = false;
      LOGGER.warn("Log spam filter could not attach to the logging backend, leaving it alone.", t);
    }
  }

  private static final class Filter extends AbstractFilter {

    private Filter() {
      super(Result.NEUTRAL, Result.NEUTRAL);
    }

    @Override
    public Result filter(LogEvent event) {
      if (!enabled) {
        return Result.NEUTRAL;
      }
      // Never interfere with anything serious, this is about volume, not about hiding problems.
      if (event.getLevel().isMoreSpecificThan(Level.FATAL)) {
        return Result.NEUTRAL;
      }
      // Our own summary lines must never be the spam they describe.
      if (TAG.equals(event.getLoggerName())) {
        return Result.NEUTRAL;
      }
      try {
        return decide(event);
      } catch (Throwable t) {
        return Result.NEUTRAL;
      }
    }

    private Result decide(LogEvent event) {
      String message = event.getMessage() == null ? "" : event.getMessage().getFormattedMessage();

      for (Pattern mute : mutePatterns) {
        if (mute.matcher(message).find()) {
          EVENTS_DROPPED.incrementAndGet();
          LINES_SAVED.incrementAndGet();
          return Result.DENY;
        }
      }

      Throwable thrown = event.getThrown();

      // Stack frames logged one per line as plain text, with no throwable attached.
      if (hideInfoStackFrames && thrown == null && event.getLevel().isLessSpecificThan(Level.INFO)
          && STACK_FRAME.matcher(message).matches()) {
        EVENTS_DROPPED.incrementAndGet();
        LINES_SAVED.incrementAndGet();
        return Result.DENY;
      }

      // An event carrying only a throwable proxy is left alone.
      if (thrown == null && event.getThrownProxy() != null) {
        return Result.NEUTRAL;
      }

      if (thrown != null) {
        // Keyed by where the failure happens (see signature), so exceptions thrown from one
        // site group together whatever their message.
        int seen = bump(TRACE_SEEN, signature(thrown));
        // A result of 0 means the table was full and the site is untracked, so the event passes
        // rather than being thinned.
        if (seen <= 0 || seen <= stackTraces) {
          return Result.NEUTRAL;
        }
        EVENTS_DROPPED.incrementAndGet();
        // Hidden traces still leave a single summary line at every power of two.
        LINES_SAVED.addAndGet(traceLength(thrown));
        // bitCount of 1 means a power of two, so summaries appear at occurrences 2, 4, 8, 16 and
        // so on with stackTraces at 1.
        if (Integer.bitCount(seen) == 1) {
          LOGGER.log(event.getLevel(), "{} | {} [stack trace hidden, #{} from this throw site]",
              message, describe(thrown), seen);
        }
        return Result.DENY;
      }

      // Keyed by template, not the raw message, so messages differing only in numbers share a counter.
      int seen = bump(MESSAGE_SEEN, template(message));
      // A zero from bump means the key table is full; such messages always pass, since nothing new
      // is counted once MAX_KEYS entries exist.
      if (seen <= 0 || allowRepeat(seen)) {
        return Result.NEUTRAL;
      }
      EVENTS_DROPPED.incrementAndGet();
      LINES_SAVED.incrementAndGet();
      return Result.DENY;
    }
  }

  /** Increments a counter and returns its new value, or 0 if the table is full and untracked. */
  private static int bump(Map<String, AtomicInteger> counters, String key) {
    AtomicInteger counter = counters.get(key);
    if (counter == null) {
      // The size check and the insert are not atomic, so under concurrent first sightings the maps
      // can end up slightly over MAX_KEYS; the bound is approximate.
      if (counters.size() >= MAX_KEYS) {
        return 0;
      }
      // computeIfAbsent makes two threads racing on a new key share one counter, so no occurrence
      // is lost.
      counter = counters.computeIfAbsent(key, k -> new AtomicInteger());
    }
    return counter.incrementAndGet();
  }

  /**
   * Which occurrence numbers get through: the first {@link #messageRepeats}, then every power of
   * two, so a loop that keeps firing still leaves a trail of lines rather than one.
   */
  private static boolean allowRepeat(int seen) {
    // With messageRepeats at 3, occurrences 1 2 3 4 8 16 32 pass; 4 passes only as a power of two.
    return seen <= messageRepeats || Integer.bitCount(seen) == 1;
  }

  /**
   * The grouping key of a trace: the exception type, its top frames and the types along its
   * cause chain.
   */
  private static String signature(Throwable thrown) {
    StringBuilder out = new StringBuilder(160).append(thrown.getClass().getName());
    StackTraceElement[] frames = thrown.getStackTrace();
    for (int i = 0; i < SIGNATURE_FRAMES && i < frames.length; i++) {
      StackTraceElement frame = frames[i];
      out.append('|').append(frame.getClassName()).append('.').append(frame.getMethodName());
    }
    Throwable cause = thrown.getCause();
    // The cause != thrown test stops a direct self-loop at once, and MAX_CAUSE_DEPTH bounds longer
    // cycles, so the key stays finite.
    for (int depth = 0; cause != null && cause != thrown && depth < MAX_CAUSE_DEPTH; depth++) {
      out.append("|<").append(cause.getClass().getName());
      Throwable next = cause.getCause();
      // A throwable whose cause is itself would otherwise repeat its own type until the depth cap.
      if (next == cause) {
        break;
      }
      cause = next;
    }
    return out.toString();
  }

  /**
   * Short account of a collapsed trace. Always carries the root cause, which is usually
   * the only part of a chain worth logging.
   */
  private static String describe(Throwable thrown) {
    StringBuilder out = new StringBuilder(120).append(thrown);
    Throwable cause = thrown.getCause();
    Throwable root = null;
    for (int depth = 0; cause != null && cause != thrown && depth < MAX_CAUSE_DEPTH; depth++) {
      root = cause;
      Throwable next = cause.getCause();
      if (next == cause) {
        break;
      }
      cause = next;
    }
    if (root != null) {
      out.append(" <- ").append(root);
    }
    return truncate(out.toString(), TEMPLATE_LIMIT);
  }

  /** Roughly how many log lines the full printing of this throwable occupies. */
  private static int traceLength(Throwable thrown) {
    int lines = 0;
    Throwable current = thrown;
    Throwable cause = null;
    // Counts the throwable itself plus up to seven causes; each adds one header line and its
    // frames, so a cause chain of 10 frames and 5 frames gives 17.
    for (int depth = 0; current != null && depth < MAX_CAUSE_DEPTH; depth++) {
      lines += 1 + current.getStackTrace().length;
      cause = current.getCause();
      if (cause == current) {
        break;
      }
      current = cause;
    }
    return lines;
  }

  /**
   * The grouping key of a message: numbers and hex ids folded to a placeholder, whitespace
   * collapsed, and length bounded.
   */
  private static String template(String message) {
    // Truncating first bounds the regex work on huge messages; the key may then end in a half-cut
    // number, which still folds to '#'.
    message = truncate(message, TEMPLATE_LIMIT);
    // Hex ids go before plain numbers, otherwise their digit runs would be replaced first and the
    // id would leave letter fragments in the key.
    message = HEX_ID.matcher(message).replaceAll("#");
    message = NUMBERS.matcher(message).replaceAll("#");
    return WHITESPACE.matcher(message).replaceAll(" ");
  }

  private static String truncate(String s, int max) {
    return s.length() <= max ? s : s.substring(0, max);
  }

  /**
   * A summary of what the filter has hidden: totals, then the most hidden traces and the most
   * hidden messages, at most {@code top} of each.
   */
  public static List<String> report(int top) {
    List<String> lines = new ArrayList<>();
    if (!enabled) {
      lines.add("Log spam filter is off.");
      return lines;
    }
    lines.add(EVENTS_DROPPED.get() + " events hidden, about " + LINES_SAVED.get() + " log lines saved, "
        + (MESSAGE_SEEN.size() + TRACE_SEEN.size()) + " distinct entries tracked.");

    // Traces are all printed up to stackTraces and hidden after, summaries aside, so the hidden
    // count is the excess.
    entries(TRACE_SEEN, "trace", seen -> Math.max(0, seen - stackTraces)).stream()
        .sorted(Comparator.comparingInt(Entry::hidden).reversed())
        .limit(top)
        .forEach(entry -> lines.add(entry.line()));
    entries(MESSAGE_SEEN, "message", LogSpam::hiddenRepeats).stream()
        .sorted(Comparator.comparingInt(Entry::hidden).reversed())
        .limit(top)
        .forEach(entry -> lines.add(entry.line()));
    return lines;
  }

  private static int hiddenRepeats(int seen) {
    int printed = 0;
    // Counts printed occurrences one by one; linear in seen, acceptable since report is called
    // only on demand.
    for (int i = 1; i <= seen; i++) {
      if (allowRepeat(i)) {
        printed++;
      }
    }
    return seen - printed;
  }

  private record Entry(String kind, String key, int hidden) {
    String line() {
      return hidden + "x " + kind + ": " + truncate(key, 90);
    }
  }

  private static List<Entry> entries(Map<String, AtomicInteger> counters, String kind, IntUnaryOperator hidden) {
    List<Entry> entries = new ArrayList<>();
    for (Map.Entry<String, AtomicInteger> entry : counters.entrySet()) {
      int count = hidden.applyAsInt(entry.getValue().get());
      if (count > 0) {
        entries.add(new Entry(kind, entry.getKey(), count));
      }
    }
    return entries;
  }

  public static boolean isEnabled() {
    return enabled;
  }

  private static void readConfig() {
    Properties properties = new Properties();
    try {
      Path path = configPath();
      if (Files.exists(path)) {
        properties.load(new StringReader(Files.readString(path)));
      } else {
        Files.createDirectories(path.getParent());
        Files.writeString(path, DEFAULT_CONFIG);
        properties.load(new StringReader(DEFAULT_CONFIG));
      }
    } catch (IOException e) {
      LOGGER.warn("Could not read {}, using defaults.", CONFIG_NAME, e);
    }
    // Anything other than "false" leaves the switch on, so a typo never disables the filter.
    enabled = !"false".equalsIgnoreCase(properties.getProperty("enabled", "true").trim());
    messageRepeats = readInt(properties, "messageRepeats", messageRepeats);
    stackTraces = readInt(properties, "stackTraces", stackTraces);
    hideInfoStackFrames = !"false".equalsIgnoreCase(properties.getProperty("hideInfoStackFrames", "true").trim());
    mutePatterns = readPatterns(properties.getProperty("mute", ""));
  }

  private static int readInt(Properties p, String key, int fallback) {
    try {
      // Negative values clamp to 0, meaning every occurrence past the first passes only at powers
      // of two.
      return Math.max(0, Integer.parseInt(p.getProperty(key, String.valueOf(fallback)).trim()));
    } catch (NumberFormatException e) {
      LOGGER.warn("{} in {} is not a number, using {}.", key, CONFIG_NAME, fallback);
      return fallback;
    }
  }

  private static List<Pattern> readPatterns(String raw) {
    List<Pattern> patterns = new ArrayList<>();
    // ";;" separates patterns so a single ';' can still appear inside a regex.
    for (String part : raw.split(";;")) {
      String trimmed = part.trim();
      if (trimmed.isEmpty()) {
        continue;
      }
      try {
        patterns.add(Pattern.compile(trimmed));
      } catch (RuntimeException e) {
        LOGGER.warn("Ignoring mute pattern '{}' in {}: {}", trimmed, CONFIG_NAME, e.getMessage());
      }
    }
    // An immutable copy lets the filter thread iterate the published list without locking.
    return List.copyOf(patterns);
  }

  private static final String DEFAULT_CONFIG = """
      # Linggango log spam filter.
      #
      # Repeated log output is collapsed before it is written, which skips both of the
      # launcher's appenders: the XML console on System.out and the immediate-flush file.
      # Nothing is ever silenced completely, so a problem that is still happening still shows.
      #
      # Changes take effect on the next launch.

      # Turn the whole filter off.
      enabled=true

      # How many times an identical message may be printed before it starts thinning out.
      # After this, only occurrences 8, 16, 32, 64 ... are printed.
      messageRepeats=3

      # How many full stack traces to print per throw site. Later ones become a single line
      # that still carries the message and the exception, only without the frames.
      stackTraces=1

      # Some mods print a stack trace at INFO level one frame per line, which no throwable is
      # attached to. This drops those frames and keeps the line naming the exception.
      hideInfoStackFrames=true

      # Messages matching any of these regular expressions are dropped outright. Separate
      # several with ;; for example:
      #   mute=^Ignoring unknown attribute;;Invalid frame index on sprite
      mute=
      """;

  /**
   * Logic checks for the parts that are easy to get subtly wrong. Run with
   * {@code java -cp classes com.wellevo.linggango.linggango_tweaks.util.LogSpam}.
   */
  public static void main(String[] args) {
    // Pin the thresholds the checks below are written against.
    messageRepeats = 3;
    stackTraces = 1;

    // The schedule: a couple of real lines, then powers of two as proof of life without volume.
    check(allowRepeat(1) && allowRepeat(3), "the first three of a message are always printed");
    check(!allowRepeat(5) && !allowRepeat(7), "ordinary repeats past the threshold are dropped");
    check(allowRepeat(8) && allowRepeat(1024), "powers of two keep getting through forever");
    check(hiddenRepeats(3) == 0, "nothing is hidden below the threshold");
    // 1 2 3 4 8 16 are printed, the other 10 of 16 occurrences are hidden
    check(hiddenRepeats(16) == 10, "of sixteen repeats, 1 2 3 4 8 16 are printed");

    // Messages that differ only in numbers share a key.
    check(template("found 12 files in 3.4 ms").equals(template("found 7 files in 91.2 ms")),
        "messages differing only in numbers share one counter");
    check(!template("loading alpha").equals(template("loading beta")),
        "genuinely different messages keep separate counters");
    check(template("a  b\tc").equals("a b c"), "runs of whitespace collapse");
    check(template("x".repeat(250)).length() == TEMPLATE_LIMIT, "a huge message is truncated before it is used as a key");

    // The stack-trace tail that floods at INFO: only real frames may be dropped, a line saying
    // what the exception is has to survive or there is nothing left to identify the problem.
    check(STACK_FRAME.matcher("\tat java.base/java.util.HashMap.forEach(Unknown Source)").matches(),
        "a plain frame is recognised");
    check(STACK_FRAME.matcher("[software.bernie.geckolib.core.molang.MolangParser:parseSymbolsMolang:259]: \tat TRANSFORMER/geckolib@4.8.4/software.bernie.Foo.bar(Foo.java:31)").matches(),
        "a frame behind a mod's own prefix is recognised");
    check(STACK_FRAME.matcher("\t... 24 more").matches(), "the truncation tail is recognised");
    check(!STACK_FRAME.matcher("[a.b.C:d:9]: software.bernie.geckolib.core.molang.MolangException: Couldn't parse '-'").matches(),
        "the line naming the exception is kept, it is the only informative one");
    check(!STACK_FRAME.matcher("Looking at chunk (4, 8) now").matches(),
        "an ordinary sentence containing brackets is not a frame");
    check(!STACK_FRAME.matcher("attributes reloaded").matches(),
        "a word merely starting with 'at' is not a frame");

    // Trace grouping: one throw site whatever the message.
    Throwable one = thrownAt("one");
    Throwable another = thrownAt("two");
    check(signature(one).equals(signature(another)), "same throw site groups together even when the messages differ");
    check(!signature(one).equals(signature(new IllegalStateException("one"))),
        "a different exception type is a different group");
    Throwable chained = new RuntimeException("outer", new IllegalArgumentException("root"));
    check(describe(chained).contains("root"), "the collapsed line still names the root cause");
    check(traceLength(chained) > chained.getStackTrace().length, "the saved line count covers the cause's frames too");

    // A cyclic cause chain must terminate: every walk over a chain is capped at MAX_CAUSE_DEPTH.
    Throwable left = new RuntimeException("left");
    Throwable right = new RuntimeException("right");
    left.initCause(right);
    right.initCause(left);
    check(traceLength(left) > 0 && !signature(left).isEmpty() && !describe(left).isEmpty(),
        "a cyclic cause chain terminates instead of looping");

    // The bound: the maps stop growing at the cap.
    MESSAGE_SEEN.clear();
    for (int i = 0; i < MAX_KEYS + 10; i++) {
      bump(MESSAGE_SEEN, "key" + i);
    }
    check(MESSAGE_SEEN.size() <= MAX_KEYS, "the counter map stops growing at the cap");
    check(bump(MESSAGE_SEEN, "brand new key") == 0, "an untracked key is reported as pass through");

    System.out.println("LogSpam self check passed.");
  }

  private static Throwable thrownAt(String message) {
    // Constructed here on purpose: grouping must follow the throw site, not the message.
    return new IllegalArgumentException(message);
  }

  private static void check(boolean condition, String what) {
    if (!condition) {
      throw new AssertionError("LogSpam self check failed: " + what);
    }
  }
}
