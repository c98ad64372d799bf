package com.wellevo.linggango.linggango_tweaks.footsteps;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Maps concrete block states onto acoustic ids, following the rules laid out in
 * {@code blockmap.json}.
 * <p>
 * Rules are written as either {@code namespace:block[property=value]} for one
 * block or {@code #namespace:tag[property=value]} for a block tag. Each rule may
 * have a substrate suffix after a dot, for example
 * {@code minecraft:grass_block[snowy=true].snow}. Rules without a bracket match
 * every block state of that block. {@code *} matches every block but still
 * honors blockstate predicates and substrates.
 * <p>
 * Block rules are checked before tag rules, and wildcards come last. Within one
 * block, tag or wildcard, property-restricted rules are tried in the order they
 * were added, and a later rule with exactly the same properties replaces an
 * earlier one.
 * <p>
 * A state without any rule resolves to {@link BlockMap#UNASSIGNED}, which is
 * reported as {@code null}. Results are memoised per {@link BlockState}.
 */
@OnlyIn(Dist.CLIENT)
final class BlockMap {

    /** As {@link FootstepData#NOT_EMITTER}, but there was no rule at all. */
    static final String UNASSIGNED = "UNASSIGNED";

    private final Object2ObjectOpenHashMap<String, Substrate> substrates = new Object2ObjectOpenHashMap<>();

    /**
     * Resolves {@code state} to the value of its rule for {@code substrate}, or to
     * {@code null} when there was no rule at all.
     */
    @Nullable
    String get(BlockState state, String substrate) {
        // Each substrate has its own bucket, so a state with only a plain rule resolves to null
        // when asked for a substrate nobody wrote a rule for; no fallback to the "" bucket happens
        // here.
        Substrate bucket = substrates.get(substrate);
        return bucket == null ? null : bucket.get(state);
    }

    /** Drops every resolved block state. */
    void invalidate() {
        // Rules are kept, only memoised results go; clearing is needed whenever tag membership may
        // have changed, since tag matches are cached too.
        for (Substrate substrate : substrates.values()) substrate.cache.clear();
    }

    /** Parses and files one rule. */
    void add(String key, String value) {
        // Skipping here is only equivalent because a state with no matching rule already resolves
        // to UNASSIGNED.
        if (UNASSIGNED.equals(value)) return; // absent entry already resolves to UNASSIGNED
        key = key.trim();

        boolean tag = key.startsWith("#");
        if (tag) key = key.substring(1);

        // Brackets are cut out before looking for the dot, so a dot inside a property value can't
        // be taken for the substrate separator.
        String properties = "";
        int open = key.indexOf('[');
        if (open >= 0) {
            int close = key.indexOf(']', open);
            properties = key.substring(open + 1, close);
            // Text after the closing bracket is kept, so "a:b[x=y].snow" becomes "a:b.snow".
            key = key.substring(0, open) + key.substring(close + 1);
        }

        int dot = key.indexOf('.');
        String id = dot < 0 ? key : key.substring(0, dot);
        // The id ends at the first dot but the substrate starts after the last, so "a:b.x.snow"
        // files under id "a:b" and substrate "snow".
        String substrate = dot < 0 ? "" : key.substring(key.lastIndexOf('.') + 1);

        Rule rule = new Rule(parse(properties), value);
        Substrate bucket = substrates.computeIfAbsent(substrate, string -> new Substrate());

        // Anything starting with "*" is a wildcard, with or without a leading "#".
        if (id.startsWith("*")) {
            bucket.wildcards.add(rule);
        } else if (tag) {
            // Tags stay as keys and are tested on lookup, so rules survive tag reloads; only the
            // cache must be invalidated.
            TagKey<Block> name = TagKey.m_203882_(Registries.f_256747_, ResourceLocation.parse(id));
            // A list search keeps tags in first-seen order, which is the order resolve tries them
            // in.
            int at = bucket.tags.indexOf(name);
            if (at < 0) {
                bucket.tags.add(name);
                bucket.tagRules.add(new Rules());
                at = bucket.tags.size() - 1;
            }
            bucket.tagRules.get(at).add(rule);
        } else {
            Optional<Block> block = BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.parse(id));
            // Unknown block ids are dropped without a warning, so a rule for an absent mod costs
            // nothing.
            if (block.isPresent()) bucket.blocks.computeIfAbsent(block.get(), b -> new Rules()).add(rule);
        }
    }

    /** Splits comma separated {@code name=value} pairs into a flat array. */
    private static String[] parse(String properties) {
        if (properties.isEmpty()) return new String[0];
        ObjectArrayList<String> parsed = new ObjectArrayList<>();
        for (String part : properties.split(",")) {
            int eq = part.indexOf('=');
            // Pieces without "=", or starting with it, are ignored, so "[snowy]" counts as no
            // restriction and the rule becomes a plain one.
            if (eq > 0) {
                parsed.add(part.substring(0, eq).trim());
                parsed.add(part.substring(eq + 1).trim());
            }
        }
        // Order is kept as written, so "[a=1,b=2]" and "[b=2,a=1]" are different keys for sameKey
        // and both stay.
        return parsed.toArray(new String[0]);
    }

    /** {@code properties} is a flat {@code name, value, name, value, …} array. */
    private record Rule(String[] properties, String value) {
        boolean sameKey(Rule rule) {
            // Only the exact same property list in the same order counts as a replacement; the
            // value is not compared.
            return Arrays.equals(properties, rule.properties);
        }

        boolean matches(BlockState state) {
            for (int i = 0; i < properties.length; i += 2) {
                Property<?> property = state.m_60734_().m_49965_().m_61081_(properties[i]);
                // A property the block does not have can never disqualify it.
                if (property == null) continue;
                // Compared by the property's own value name, ignoring case, so "TRUE" matches a
                // state whose snowy value is true.
                if (!valueName(state, property).equalsIgnoreCase(properties[i + 1])) return false;
            }
            return true;
        }

        private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
            return property.m_6940_(state.m_61143_(property));
        }
    }

    /** Property-restricted rules are tried first, in order; otherwise the unrestricted rule applies. */
    private static final class Rules {
        private final List<Rule> specific = new ObjectArrayList<>();
        private final List<Rule> plain = new ObjectArrayList<>();

        void add(Rule rule) {
            // A rule with no usable properties is plain; the list holds at most one after
            // removeIf, and match uses its first entry.
            List<Rule> list = rule.properties.length == 0 ? plain : specific;
            list.removeIf(rule::sameKey); // later definitions override earlier ones
            list.add(rule);
        }

        @Nullable
        String match(BlockState state) {
            for (Rule rule : specific) {
                if (rule.matches(state)) return rule.value;
            }
            // Restricted rules win over the plain rule no matter which was added first.
            return plain.isEmpty() ? null : plain.get(0).value;
        }
    }

    private static final class Substrate {
        /** Per-block rules, checked before the tags. */
        private final Reference2ObjectOpenHashMap<Block, Rules> blocks = new Reference2ObjectOpenHashMap<>();
        /** Parallel lists: the tag at an index uses the rules at the same index. */
        private final List<TagKey<Block>> tags = new ObjectArrayList<>();
        private final List<Rules> tagRules = new ObjectArrayList<>();
        private final Rules wildcards = new Rules();
        /** Memoised results, including a negative result for states absent from the pack. */
        private final Reference2ObjectOpenHashMap<BlockState, String> cache = new Reference2ObjectOpenHashMap<>();

        @Nullable
        String get(BlockState state) {
            // The cache never holds null: misses store the UNASSIGNED constant, so null here means
            // not yet resolved.
            String found = cache.get(state);
            if (found == null) {
                found = resolve(state);
                cache.put(state, found);
            }
            // Identity comparison works because resolve returns the UNASSIGNED constant itself.
            return found == UNASSIGNED ? null : found;
        }

        private String resolve(BlockState state) {
            // A block rule set shadows all tags, even when none of its rules match; the wildcards
            // are still tried after it.
            Rules rules = blocks.get(state.m_60734_());
            if (rules == null) {
                for (int i = 0; i < tags.size(); i++) {
                    // Only the first matching tag is used; a state in two listed tags never
                    // reaches the later one's rules.
                    if (state.m_204336_(tags.get(i))) {
                        rules = tagRules.get(i);
                        break;
                    }
                }
            }
            String found = rules == null ? null : rules.match(state);
            if (found == null) found = wildcards.match(state);
            return found == null ? UNASSIGNED : found;
        }
    }

}
