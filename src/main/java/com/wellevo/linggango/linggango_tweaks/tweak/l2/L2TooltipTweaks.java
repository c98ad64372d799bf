/*
 * Adds client-side tooltip text to chosen L2Hostility trait items and L2Complements material
 * items. On each tooltip event the stack's Item is looked up in two maps from Item to registry
 * path. Each map is built lazily on first use from the string tables in this class. A hit in the
 * hostility map appends a header and bulleted counter lines from TRAIT_COUNTERS. Otherwise a hit
 * in the complements map lets fixMaterialLine find the material's drop line by translation key and
 * replace it, add a note below it, or both, and items in neither map are left alone.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.l2;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Client side tooltip additions for L2Hostility and L2Complements items.
 *
 * <p>L2Hostility trait items get a list of counter strategies appended. Some L2Complements
 * materials get their drop line replaced, or a note added underneath it.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class L2TooltipTweaks {

    /**
     * These namespaces are joined with the map keys to form item ids, such as l2hostility:fiery;
     * the translation key prefix in fixMaterialLine writes the l2complements namespace as a
     * literal, so changing COMPLEMENTS alone would leave that prefix as it is.
     */
    private static final String HOSTILITY = "l2hostility";
    private static final String COMPLEMENTS = "l2complements";

    /**
     * The section sign starts a Minecraft formatting code, so HEADER and BULLET carry their colour
     * inside the string; the rewrite and note texts in the material maps open with codes of their
     * own.
     */
    private static final String HEADER = "\u00a76How to counter:";
    private static final String BULLET = "\u00a77\u2022 ";
    private static final String NOTE = "\u00a78";

    /**
     * Material item path to the text that replaces its drop line.
     */
    private static final Map<String, String> MATERIAL_REWRITES = Map.of(
            "force_field",
            "\u00a77Dropped when the Wither is killed by projectile damage. "
                    + "Any projectile works, not only arrows.",
            "hard_ice",
            "\u00a77Dropped when a Drowned is killed by freezing damage. "
                    + "Powder snow is the easy source, but any freezing damage counts.",
            "soul_flame",
            "\u00a77Dropped when a Ghast dies while the Soul Burning effect is on it."
    );

    /**
     * Material item path to a note inserted directly below its drop line, which stays as it is.
     */
    private static final Map<String, String> MATERIAL_NOTES = Map.of(
            "void_eye",
            "\u00a78You have to land the killing blow yourself, and the Enderman has to be "
                    + "angry at you.",
            "sun_membrane",
            "\u00a78The Phantom has to be on fire, in daylight, under open sky when it dies."
    );

    /**
     * L2Hostility trait item path to the counter lines shown for it.
     */

    private static final Map<String, String[]> TRAIT_COUNTERS = buildCounters();

    /**
     * Map.ofEntries builds an immutable map and throws during class initialisation on a duplicate
     * key or a null array, so a repeated trait name fails at load rather than overwriting. Each
     * key is an item path in the l2hostility namespace; a key with no registered item is dropped
     * by resolve, so its lines never show. Every array here holds three lines, printed in array
     * order.
     */
    private static Map<String, String[]> buildCounters() {
        return Map.ofEntries(
                Map.entry("adaptive", new String[]{
                        "Damage over time ignores the stacked resistance. "
                                + "Poison, Wither, Soul Burning and fire keep hurting it.",
                        "Rotate your damage types. It only remembers the last few types that "
                                + "hit it, so a wide kit outruns the memory.",
                        "Bring a source it has never seen, such as a gun or a spell, "
                                + "and finish the kill with that."
                }),
                Map.entry("arena", new String[]{
                        "It ignores damage from anything the block lock does not affect, "
                                + "so hit it yourself instead of leaving it to pets or summons.",
                        "You cannot place or break blocks in its range, so clear the ground "
                                + "before you engage.",
                        "Fight it in the open. The trait only denies building, "
                                + "it does not stop movement or ranged fire."
                }),
                Map.entry("blindness", new String[]{
                        "A Ring of Reflection or Abrahadabra sends the effect to the mobs "
                                + "targeting you instead.",
                        "Drink milk or use a Cleanse source to strip it the moment it lands.",
                        "Detector Glasses let you keep seeing mobs while blinded."
                }),
                Map.entry("corrosion", new String[]{
                        "It only eats durability from what you are wearing, "
                                + "so fight it in spare gear.",
                        "Unbreaking and Mending cover the extra durability loss.",
                        "Kill it at range. The drain only triggers when it lands a hit on you."
                }),
                Map.entry("counter_strike", new String[]{
                        "Fight at range. The counter only answers hits it can reach.",
                        "Use a shield or high knockback so the counter swing misses.",
                        "Hit and step back instead of holding attack, "
                                + "so you are gone before the counter lands."
                }),
                Map.entry("cursed", new String[]{
                        "A Ring of Reflection or Abrahadabra redirects the curse "
                                + "onto the mobs targeting you.",
                        "Cleanse strips it, and a Divinity Cross keeps your low level buffs "
                                + "alive through the clear.",
                        "Stack absorption or shields before the fight, "
                                + "since healing is what the curse blocks."
                }),
                Map.entry("dementor", new String[]{
                        "It resists physical damage, so kill it with magic instead of a weapon.",
                        "Its damage bypasses armour, so lean on absorption, resistance and "
                                + "damage caps rather than armour points.",
                        "Damage over time and effect damage still land at full value."
                }),
                Map.entry("dispell", new String[]{
                        "It resists magic damage, so kill it with physical weapons instead.",
                        "An Imagine Breaker makes your melee bypass the magical protection.",
                        "Keep a spare unenchanted weapon ready, "
                                + "since it disables enchantments on random gear."
                }),
                Map.entry("drain", new String[]{
                        "A Ring of Reflection or Abrahadabra pushes the stolen effects back "
                                + "onto the mobs targeting you.",
                        "Go in without buffs. It strips your good effects anyway "
                                + "and gains damage from every bad one it applies.",
                        "Cleanse clears the stacked debuffs before the duration "
                                + "extension makes them permanent."
                }),
                Map.entry("erosion", new String[]{
                        "Fight it in spare gear, since it destroys durability on what you are wearing.",
                        "Unbreaking and Mending absorb most of the loss.",
                        "Kill it at range so it never lands the hit that triggers the drain."
                }),
                Map.entry("fiery", new String[]{
                        "Fire Resistance blocks the burn on both the attacker and the target.",
                        "Fire Protection on your armour cuts the damage down.",
                        "It is immune to fire, so switch to any other damage type to kill it."
                }),
                Map.entry("freezing", new String[]{
                        "A Ring of Reflection or Abrahadabra sends the freeze "
                                + "to the mobs targeting you.",
                        "Leather armour and Frost Walker reduce freezing damage.",
                        "Cleanse or milk removes the slow before it stacks."
                }),
                Map.entry("gravity", new String[]{
                        "The Insulator enchantment reduces trait effects that push or pull you.",
                        "Slow Falling cancels the downward knock when it damages you.",
                        "Fight it on flat ground so the extra gravity has nothing to drop you into."
                }),
                Map.entry("grenade", new String[]{
                        "A shield blocks the explosive bullets outright.",
                        "Blast Protection and Extra Blast Protection cut the explosion damage.",
                        "Break line of sight. It only fires once the previous bullet is gone, "
                                + "so cover resets its rhythm."
                }),
                Map.entry("growth", new String[]{
                        "It only grows at full health, so keep constant pressure on it "
                                + "and it never gets the chance.",
                        "It gains the Regenerating trait for free, "
                                + "so a Cursed effect shuts down both at once.",
                        "Area damage kills the smaller splits before they can grow back."
                }),
                Map.entry("invisible", new String[]{
                        "Detector Glasses or Oddeyes Glasses reveal it.",
                        "Glowing from a spectral arrow marks it through the invisibility.",
                        "Area damage and particles still show you where it is standing."
                }),
                Map.entry("killer_aura", new String[]{
                        "The aura is magic damage, so a Ring of Divinity makes you immune to it.",
                        "Stay outside its radius and kill it at range.",
                        "Magic resistance gear and Extra Protection cut the tick damage down."
                }),
                Map.entry("levitation", new String[]{
                        "A Ring of Reflection or Abrahadabra redirects the levitation "
                                + "onto the mobs targeting you.",
                        "Slow Falling turns the drop at the end into a non issue.",
                        "Fight it indoors or under a low ceiling so you cannot be lifted far."
                }),
                Map.entry("master", new String[]{
                        "Area damage clears the minions faster than it can summon replacements.",
                        "Some minions body block for it, so pull it away from the pack before "
                                + "you commit.",
                        "Kill the master first. The minions do not respawn once it is dead."
                }),
                Map.entry("moonwalk", new String[]{
                        "The Insulator enchantment reduces trait effects that change how "
                                + "you move.",
                        "Fight it on the ground rather than on ledges, "
                                + "since low gravity is only dangerous near a drop.",
                        "Slow Falling and Feather Falling remove the fall risk entirely."
                }),
                Map.entry("nausea", new String[]{
                        "A Ring of Reflection or Abrahadabra sends the distortion "
                                + "to the mobs targeting you.",
                        "Drink milk or use Cleanse to clear it immediately.",
                        "Fight it at range so you do not need precise aim while the screen "
                                + "is warping."
                }),
                Map.entry("poison", new String[]{
                        "A Ring of Reflection or Abrahadabra redirects the poison "
                                + "onto the mobs targeting you.",
                        "Milk, Cleanse or a Ring of Healing outpaces the damage.",
                        "Poison cannot kill you on its own, so keep absorption up "
                                + "and finish the fight."
                }),
                Map.entry("protection", new String[]{
                        "Armour piercing and true damage go straight through the reduction.",
                        "Damage over time is not reduced, so poison and Soul Burning still work.",
                        "An Imagine Breaker makes your melee bypass the magical part of "
                                + "the protection."
                }),
                Map.entry("pulling", new String[]{
                        "The Insulator enchantment reduces the pull.",
                        "Fight it from behind a wall so the pull has nowhere to drag you.",
                        "Let it pull you in and use the free melee window, "
                                + "since the pull ends once you are next to it."
                }),
                Map.entry("ragnarok", new String[]{
                        "A Pocket of Restoration unseals your gear automatically "
                                + "while you keep fighting.",
                        "Carry a spare weapon and a spare set of armour, "
                                + "since only some slots get sealed at a time.",
                        "Kill it at range. The seal only fires when it lands a hit on you."
                }),
                Map.entry("reflect", new String[]{
                        "Only direct physical damage comes back, "
                                + "so kill it with magic, spells or damage over time.",
                        "Projectiles are not reflected, so a bow or a gun is safe.",
                        "The reflection is magic damage, so a Ring of Divinity makes you "
                                + "immune to it."
                }),
                Map.entry("regenerate", new String[]{
                        "A Cursed effect stops it from healing. "
                                + "The Cursed Blade enchantment applies it on hit.",
                        "Burst it down faster than the heal ticks instead of chipping at it.",
                        "Damage over time keeps ticking through the heal "
                                + "and cancels a large part of it."
                }),
                Map.entry("repelling", new String[]{
                        "It is immune to projectiles, so go melee.",
                        "The Insulator enchantment reduces the push so you can stay in range.",
                        "Corner it against a wall so the push has nowhere to move you."
                }),
                Map.entry("reprint", new String[]{
                        "Fight it in unenchanted gear. Its damage scales with the "
                                + "enchantment points it copies from you.",
                        "Keep a low enchantment weapon for this fight and save the good set "
                                + "for something else.",
                        "It copies on hit, so kill it at range before it ever reads your gear."
                }),
                Map.entry("shulker", new String[]{
                        "A shield blocks the bullets.",
                        "Break line of sight. It only fires after the previous bullet is gone.",
                        "Slow Falling removes the danger from the levitation the bullets apply."
                }),
                Map.entry("slowness", new String[]{
                        "A Ring of Reflection or Abrahadabra sends the slow to the mobs "
                                + "targeting you.",
                        "Milk or Cleanse removes it, and Swiftness cancels most of it out.",
                        "Fight it at range so your movement speed does not decide the fight."
                }),
                Map.entry("soul_burner", new String[]{
                        "A Ring of Reflection or Abrahadabra redirects the Soul Burning "
                                + "onto the mobs targeting you.",
                        "Soul Burning bypasses Fire Resistance, so heal through it with a "
                                + "Ring of Healing or Regeneration instead.",
                        "Cleanse strips it before it stacks."
                }),
                Map.entry("speedy", new String[]{
                        "Slowness, Frost or a Ring of Incarceration pins it down.",
                        "Fight it in a corridor so it cannot circle you.",
                        "Area damage and lingering effects hit it regardless of how fast it moves."
                }),
                Map.entry("split", new String[]{
                        "The Split Suppressor enchantment disables the split when you hit it.",
                        "The trait drops by one rank on every split, so it does run out "
                                + "if you keep killing the copies.",
                        "Area damage clears a full wave of halved copies at once."
                }),
                Map.entry("tank", new String[]{
                        "Percentage based and true damage cut through the health pool far "
                                + "better than flat damage.",
                        "Damage over time is not affected by its bulk, "
                                + "so poison and Soul Burning keep working.",
                        "Bring sustain rather than burst. This is a long fight by design."
                }),
                Map.entry("teleport", new String[]{
                        "An Incarceration effect stops it from teleporting. "
                                + "A Ring of Incarceration applies it around you when you sneak.",
                        "Magic and effect damage do not trigger the escape teleport "
                                + "the way physical damage does.",
                        "Fight it in a small closed room so it has nowhere to blink to."
                }),
                Map.entry("undying", new String[]{
                        "A Cursed effect stops the revive. "
                                + "The Cursed Blade enchantment applies it on hit.",
                        "Keep the curse on it through the killing blow, not just at the start "
                                + "of the fight.",
                        "Damage over time can land the final hit while the curse is still active."
                }),
                Map.entry("weakness", new String[]{
                        "A Ring of Reflection or Abrahadabra sends the weakness to the mobs "
                                + "targeting you.",
                        "Milk or Cleanse removes it instantly.",
                        "Switch to spells, guns or bows, since weakness only cuts melee damage."
                }),
                Map.entry("wither", new String[]{
                        "A Ring of Reflection or Abrahadabra redirects the wither "
                                + "onto the mobs targeting you.",
                        "A Ring of Healing or Regeneration outpaces the tick damage.",
                        "Cleanse strips it, and a Divinity Cross keeps your own low level buffs "
                                + "through the clear."
                })
        );
    }

    /**
     * Both caches stay null until the first tooltip needs them. volatile publishes a finished map
     * to other threads; if two threads find null together, each builds its own map from the same
     * registry lookups and the last write stays. Once set, a map is never rebuilt, even when it is
     * empty.
     */
    private static volatile Map<Item, String> hostilityItems;
    private static volatile Map<Item, String> complementsItems;

    /**
     * The field is read once into a local so the null check and the return see the same reference.
     * The map is built from TRAIT_COUNTERS keys, so every path it returns has a counter entry.
     */
    private static Map<Item, String> hostilityItems() {
        Map<Item, String> resolved = hostilityItems;
        if (resolved == null) {
            resolved = resolve(HOSTILITY, TRAIT_COUNTERS.keySet());
            hostilityItems = resolved;
        }
        return resolved;
    }

    /**
     * Merges the key sets of both material maps into one HashSet, so a path listed in both is
     * looked up once and then gets both its rewrite and its note from fixMaterialLine. Example:
     * void_eye appears only in MATERIAL_NOTES and hard_ice only in MATERIAL_REWRITES, and both end
     * up in the resolved map.
     */
    private static Map<Item, String> complementsItems() {
        Map<Item, String> resolved = complementsItems;
        if (resolved == null) {
            Set<String> paths = new HashSet<>(MATERIAL_REWRITES.keySet());
            paths.addAll(MATERIAL_NOTES.keySet());
            resolved = resolve(COMPLEMENTS, paths);
            complementsItems = resolved;
        }
        return resolved;
    }

    /**
     * Turns each path into a namespace:path id and keeps the items the registry returns, keyed by
     * identity because each registered Item is a single shared instance. Lookups that give null or
     * Items.f_41852_ are skipped, so with the mod absent the result is an empty map, which the
     * callers cache and never rebuild.
     */
    private static Map<Item, String> resolve(String namespace, Set<String> paths) {
        // Sized to the number of paths, the most entries the map can end up with.
        Map<Item, String> built = new IdentityHashMap<>(paths.size());
        for (String path : paths) {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(namespace, path));
            if (item != null && item != Items.f_41852_) {
                built.put(item, path);
            }
        }
        return built;
    }

    /**
     * LOWEST priority runs this after listeners with higher priority, so their lines are already
     * in the list when fixMaterialLine searches it, and the counter block lands below them.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onItemTooltip(@NonNull ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Stacks for which m_41619_ is true get no changes.
        if (stack.m_41619_()) {
            return;
        }

        Item item = stack.m_41720_();

        // An Item has one registry name, so it can be in at most one of the two maps; the
        // hostility map is checked first, and returning after a hit skips the second lookup.
        String path = hostilityItems().get(item);
        if (path != null) {
            appendTraitCounters(event.getToolTip(), path);
            return;
        }

        // Reached only for items missing from the hostility map; a miss here as well leaves the
        // tooltip untouched.
        path = complementsItems().get(item);
        if (path != null) {
            fixMaterialLine(event.getToolTip(), path);
        }
    }

    /**
     * Appends to the end of the tooltip a spacer line, the header, then one bulleted line per
     * counter. Example: fiery adds 1 + 1 + 3 = 5 lines.
     */
    private static void appendTraitCounters(@NonNull List<Component> tooltip, @NonNull String path) {
        String[] counters = TRAIT_COUNTERS.get(path);
        // Paths from hostilityItems() always have an entry, since that map is built from these
        // keys; the check only matters for a path from elsewhere.
        if (counters == null) {
            return;
        }
        // A single-space literal acts as a blank gap between the existing lines and the header.
        tooltip.add(Component.m_237113_(" "));
        tooltip.add(Component.m_237113_(HEADER));
        for (String counter : counters) {
            // The counter strings carry no formatting code, so each line shows in the colour set
            // by BULLET's prefix.
            tooltip.add(Component.m_237113_(BULLET + counter));
        }
    }

    /**
     * Finds the material's drop line by its translation key, so its position in the tooltip
     * does not matter, then replaces it and/or inserts a note below it.
     */
    private static void fixMaterialLine(@NonNull List<Component> tooltip, @NonNull String path) {
        // Either lookup may be null, and at least one must hit for anything to change. Example:
        // void_eye gives no rewrite and a note, so its drop line stays and the note goes under it.
        String rewrite = MATERIAL_REWRITES.get(path);
        String note = MATERIAL_NOTES.get(path);
        if (rewrite == null && note == null) {
            return;
        }

        // Example: hard_ice gives l2complements.tooltip.misc.hard_ice, which must equal the key
        // that translationKey reads from the drop line.
        String key = "l2complements.tooltip.misc." + path;

        // Scans from the top; if no line carries the key, the tooltip is left exactly as it was,
        // with no fallback line added.
        for (int i = 0; i < tooltip.size(); i++) {
            if (!key.equals(translationKey(tooltip.get(i)))) {
                continue;
            }
            if (rewrite != null) {
                // Replacing in place keeps index i, so the note added next still lands directly
                // below the line, whether it was rewritten or not.
                tooltip.set(i, Component.m_237113_(rewrite));
            }
            if (note != null) {
                // Inserting shifts every later line down by one. Example: a drop line at index 2
                // gets the note at index 3, and what was at 3 moves to 4.
                tooltip.add(i + 1, Component.m_237113_(note));
            }
            // Only the first matching line is changed; a second line with the same key would stay
            // as it was.
            return;
        }
    }

    /**
     * Only a component whose m_214077_ value is TranslatableContents yields a key. Literal lines,
     * including the ones this class adds, yield null, and key.equals(null) is false, so they never
     * match.
     */
    private static @Nullable String translationKey(@NonNull Component component) {
        return component.m_214077_() instanceof TranslatableContents contents
                ? contents.m_237508_() : null;
    }

    private L2TooltipTweaks() {
    }
}
