/*
 * Holds the table of item tiers, rolls tiers onto item stacks and writes or removes their NBT. The
 * table is filled from item_attributes JSON on each resource reload, or from a id-to-JSON map sent
 * by the other side, and both paths replace it wholesale and bump a generation counter. Random
 * selection walks the tiers that pass a quality filter and the tier's own item check, then picks
 * one by cumulative weight. Reforging adds config and luck adjustments on top, and entity spawns
 * can derive quality weights from per-dimension profiles or a config default.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.tier;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellevo.linggango.linggango_tweaks.echelon.Echelon;
import com.wellevo.linggango.linggango_tweaks.echelon.EchelonConfig;
import com.wellevo.linggango.linggango_tweaks.echelon.Profiles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.UseAnim;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Each tier is kept twice under the same id, once parsed and once as compact JSON text. The two
 * maps always gain and lose entries together, so the sync payload matches the parsed table.
 */
public final class TierRegistry extends SimpleJsonResourceReloadListener {
   private static final Logger LOGGER = LogManager.getLogger("Echelon");
   private static final Gson GSON = new Gson();
   private static final TagKey<Item> MAIN_OFFHAND_ITEM = TagKey.m_203882_(Registries.f_256913_, Objects.requireNonNull(Echelon.id("main_offhand_item")));
   public static final TierRegistry INSTANCE = new TierRegistry();
   private final Map<ResourceLocation, TierDefinition> byId = new HashMap();
   private final Map<ResourceLocation, String> rawById = new HashMap();
   /**
    * Rises by one on every reload or sync, including one that leaves the table empty, so a caller
    * that keeps an older value can tell the table was replaced.
    */
   private volatile int generation = 0;

   private TierRegistry() {
      super(GSON, "item_attributes");
   }

   /**
    * Both maps are cleared before filling, so a reload never keeps tiers from earlier data.
    * Entries that are not JSON objects, or that the parser rejects with null, are dropped
    * silently.
    */
   protected void apply(Map<ResourceLocation, JsonElement> object, ResourceManager manager, ProfilerFiller profiler) {
      this.byId.clear();
      this.rawById.clear();
      Iterator iterator = object.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry<ResourceLocation, JsonElement> entry = (Map.Entry)iterator.next();
         if (entry.getValue().isJsonObject()) {
            JsonObject json = entry.getValue().getAsJsonObject();
            TierDefinition tier = TierDefinition.parse(json);
            if (tier != null) {
               ResourceLocation id = entry.getKey();
               // An explicit "id" field overrides the file-derived id
               if (json.has("id") && json.get("id").isJsonPrimitive()) {
                  ResourceLocation declared = ResourceLocation.m_135820_(json.get("id").getAsString());
                  // If the declared id cannot be parsed, the entry falls back to its file-derived
                  // key rather than being skipped. Two files that declare the same id overwrite
                  // each other, and the last one iterated wins.
                  if (declared != null) {
                     id = declared;
                  }
               }

               this.byId.put(id, tier);
               this.rawById.put(id, GSON.toJson(json));
            }
         }
      }

      ++this.generation;
      LOGGER.info("[Echelon] Loaded {} item_attributes tiers", this.byId.size());
   }

   public int generation() {
      return this.generation;
   }

   /**
    * Returns the stored JSON text, not the parsed objects, so the receiver re-parses it through
    * applySynced.
    */
   public Map<ResourceLocation, String> syncPayload() {
      return Map.copyOf(this.rawById);
   }

   /**
    * Mirrors apply for received data, but keys are used as given, with no "id" override. A null
    * map still clears both tables and bumps the generation.
    */
   public void applySynced(Map<ResourceLocation, String> jsonById) {
      this.byId.clear();
      this.rawById.clear();
      if (jsonById != null) {
         Iterator iterator = jsonById.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry<ResourceLocation, String> e = (Map.Entry)iterator.next();
            JsonElement el = JsonParser.parseString(e.getValue());
            if (el.isJsonObject()) {
               TierDefinition tier = TierDefinition.parse(el.getAsJsonObject());
               if (tier != null) {
                  this.byId.put(e.getKey(), tier);
                  this.rawById.put(e.getKey(), e.getValue());
               }
            }
         }
      }

      ++this.generation;
   }

   public TierDefinition get(ResourceLocation id) {
      return this.byId.get(id);
   }

   /**
    * Returns true at the first tier with positive weight that accepts the stack. Zero-weight tiers
    * do not count here, even though a reforge could still reach them.
    */
   public boolean hasAnyValidTier(ItemStack stack) {
      if (stack != null && !stack.m_41619_()) {
         Iterator iterator = this.byId.values().iterator();

         TierDefinition tier;
         do {
            if (!iterator.hasNext()) {
               return false;
            }

            tier = (TierDefinition)iterator.next();
         } while(tier.weight <= 0 || !tier.isValidFor(stack));

         return true;
      } else {
         return false;
      }
   }

   /**
    * Ignores weight entirely and filters on one quality name, so a zero-weight tier can still be
    * listed. The result follows HashMap iteration order.
    */
   public List<ResourceLocation> findTierIds(ItemStack stack, String tierName) {
      if (stack != null && !stack.m_41619_() && tierName != null && !tierName.isBlank()) {
         List<ResourceLocation> out = new ArrayList();

         for(Iterator iterator = this.byId.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry)iterator.next();
            if (((TierDefinition)entry.getValue()).isValidFor(stack) && matchesQuality((ResourceLocation)entry.getKey(), tierName)) {
               out.add((ResourceLocation)entry.getKey());
            }
         }

         return out;
      } else {
         return List.of();
      }
   }

   public ResourceLocation pick(ItemStack target, List<String> qualities, RandomSource rand) {
      return this.pick(target, qualities, rand, (Player)null, false);
   }

   public ResourceLocation pickForReforge(ItemStack target, List<String> qualities, RandomSource rand, Player player) {
      return this.pick(target, qualities, rand, player, true);
   }

   /**
    * Builds parallel id and weight lists, then makes one cumulative-weight draw. With null or
    * empty qualities, every tier that accepts the item is eligible. Example: reforge with base
    * weights [0, 3] gives [1, 4] and a total of 5. A roll of 0 returns the first id and rolls 1 to
    * 4 return the second.
    */
   private ResourceLocation pick(ItemStack target, List<String> qualities, RandomSource rand, Player player, boolean reforge) {
      if (target != null && !target.m_41619_()) {
         List<ResourceLocation> ids = new ArrayList();
         List<Integer> weights = new ArrayList();
         Iterator iterator = this.byId.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry<ResourceLocation, TierDefinition> e = (Map.Entry)iterator.next();
            if (matchesQualities(e.getKey(), qualities)) {
               TierDefinition def = e.getValue();
               if (def.isValidFor(target)) {
                  // Reforging gives every tier one extra weight so zero-weight tiers stay reachable
                  int w = reforge ? def.weight + 1 : def.weight;
                  if (w > 0) {
                     ids.add(e.getKey());
                     weights.add(w);
                  }
               }
            }
         }

         if (ids.isEmpty()) {
            return null;
         } else {
            if (reforge) {
               // The pre-modifier weights are kept because the modifiers can round every entry
               // down to zero. In that case the draw falls back to the plain reforge weights
               // instead of returning null.
               List<Integer> restore = List.copyOf(weights);
               applyReforgeWeightModifiers(weights, player);
               if (totalWeight(weights) <= 0) {
                  weights.clear();
                  weights.addAll(restore);
               }
            }

            int total = totalWeight(weights);
            if (total <= 0) {
               return null;
            } else {
               int roll = rand.m_188503_(total);
               int running = 0;

               for(int i = 0; i < ids.size(); ++i) {
                  int w = weights.get(i);
                  // Entries scaled to zero by the modifiers are skipped, so they can never be
                  // chosen even though they stay in the lists.
                  if (w > 0) {
                     running += w;
                     if (roll < running) {
                        return ids.get(i);
                     }
                  }
               }

               // Reached only if the roll is never below the running sum, and then returns the
               // last candidate.
               return ids.get(ids.size() - 1);
            }
         }
      } else {
         return null;
      }
   }

   /**
    * Returns false when the id is not in the current table, so nothing is written for an unknown
    * tier. Each call writes a new random TierUUID, and a non-perfect apply removes any earlier
    * Perfect flag.
    */
   public boolean applyTier(ItemStack stack, ResourceLocation tierId, boolean perfect) {
      if (stack != null && !stack.m_41619_() && tierId != null) {
         TierDefinition tier = this.byId.get(tierId);
         if (tier == null) {
            return false;
         } else {
            CompoundTag root = stack.m_41698_("Tiered");
            root.m_128359_("Tier", tierId.toString());
            root.m_128362_("TierUUID", UUID.randomUUID());
            if (perfect) {
               root.m_128379_("Perfect", true);
            } else {
               root.m_128473_("Perfect");
            }

            tier.applyExtraNbt(stack.m_41784_());
            // The tier's style colour is written as both the top and bottom entries of the
            // itemborders_colors compound.
            if (tier.styleColor != null) {
               CompoundTag borders = stack.m_41698_("itemborders_colors");
               String color = String.valueOf(tier.styleColor);
               borders.m_128359_("top", color);
               borders.m_128359_("bottom", color);
            }

            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Tier-specific extra NBT is removed only when the stored id still resolves to a known tier.
    * Otherwise only the "durable" key is removed. The custom name is restored in both cases, and
    * stars and apex are reset only when keepStars is false.
    */
   public void clearTier(ItemStack stack, boolean keepStars) {
      if (stack != null && !stack.m_41619_()) {
         if (stack.m_41737_("Tiered") == null) {
            return;
         }

         ResourceLocation id = TierNbt.tierId(stack.m_41737_("Tiered"));
         TierDefinition tier = id == null ? null : this.byId.get(id);
         CompoundTag cleanupTag = stack.m_41783_();
         if (cleanupTag != null) {
            if (tier != null) {
               tier.clearExtraNbt(cleanupTag);
            } else {
               cleanupTag.m_128473_("durable");
            }
         }

         stack.m_41749_("Tiered");
         TierNbt.restoreCustomName(stack);
         if (!keepStars) {
            TierNbt.setStars(stack, 0);
            TierNbt.setApex(stack, false);
         }

      }
   }

   /**
    * Uses an unseeded random source and no quality filter, so any weighted tier valid for the item
    * can be picked. Stacks that already carry a Tiered compound are left alone.
    */
   public void applyRandomTierIfAbsent(ItemStack stack) {
      if (stack != null && !stack.m_41619_()) {
         if (stack.m_41737_("Tiered") != null) {
            return;
         }

         ResourceLocation id = this.pick(stack, (List)null, RandomSource.m_216327_());
         if (id != null) {
            this.applyTier(stack, id, false);
         }

      }
   }

   public boolean applyTierWithWeights(ItemStack stack, int[] weights, RandomSource rand) {
      return this.applyTierWithWeights(stack, weights, rand, true);
   }

   /**
    * Needs exactly six weights, one per quality tier, and refuses stacks that already name a Tier.
    * Negative weights count as zero in the total.
    */
   private boolean applyTierWithWeights(ItemStack stack, int[] weights, RandomSource rand, boolean tierable) {
      if (stack != null && !stack.m_41619_() && weights != null && weights.length == 6) {
         CompoundTag existing = stack.m_41737_("Tiered");
         if (existing != null && existing.m_128441_("Tier")) {
            return false;
         } else {
            int total = 0;
            int[] values = weights;
            int length = weights.length;

            for(int index = 0; index < length; ++index) {
               int w = values[index];
               total += Math.max(0, w);
            }

            if (total <= 0) {
               return false;
            } else {
               RandomSource random = rand == null ? RandomSource.m_216327_() : rand;
               ResourceLocation chosen = null;
               int attempt = 0;

               List wanted;
               // Up to ten rolls are made, because the rolled quality may have no tier that fits
               // this item. The loop stops early when the config maps the rolled tier to no
               // quality names. With tierable false, no roll can ever succeed, so the method
               // returns false after its attempts.
               while(attempt < 10 && chosen == null) {
                  wanted = EchelonConfig.getTierQualities(rollTier(weights, total, random));
                  if (wanted.isEmpty()) {
                     break;
                  }

                  chosen = tierable ? this.pick(stack, wanted, random) : null;
                  ++attempt;
               }

               return chosen != null && this.applyTier(stack, chosen, false);
            }
         }
      } else {
         return false;
      }
   }

   /**
    * Sums the weights without clamping negatives. A zero total ends the method only when dimension
    * weights are on and configured to mean "no modifier". Otherwise it falls through to an
    * unfiltered pick, which is also used when the quality-weighted roll finds nothing.
    */
   public void applyTierFromEntityWeights(ItemStack stack, ResourceLocation dimensionId, RandomSource rand) {
      if (stack != null && !stack.m_41619_()) {
         if (stack.m_41737_("Tiered") != null) {
            return;
         }

         int[] weights = resolveEntityWeights(dimensionId);
         int total = 0;

         for(int i = 0; i < weights.length; ++i) {
            int w = weights[i];
            total += w;
         }

         if (total <= 0 && EchelonConfig.useDimensionTierWeights() && EchelonConfig.dimensionTierWeightsZeroMeansNoModifier()) {
            return;
         }

         RandomSource random = rand == null ? RandomSource.m_216327_() : rand;
         // Computed once and passed on, so items with no positive-weight tier skip both the
         // weighted rolls and the fallback pick.
         boolean tierable = this.hasAnyValidTier(stack);
         if (total > 0 && this.applyTierWithWeights(stack, weights, random, tierable)) {
            return;
         }

         ResourceLocation chosen = tierable ? this.pick(stack, (List)null, random) : null;
         if (chosen != null) {
            this.applyTier(stack, chosen, false);
         }

      }
   }

   /**
    * Walks every slot. Tiered stacks get a TierUUID if they lack one, and the Tier string is
    * rewritten from the id that TierNbt resolves. Stacks whose tier is gone from the table, or no
    * longer accepts the item, are cleared but keep their stars. Each touched stack is written back
    * into its slot.
    */
   public void refreshInventory(Inventory inventory) {
      if (inventory != null) {
         int orphaned = 0;

         for(int i = 0; i < inventory.m_6643_(); ++i) {
            ItemStack s = inventory.m_8020_(i);
            if (!s.m_41619_()) {
               CompoundTag tag = s.m_41737_("Tiered");
               if (tag != null) {
                  if (!tag.m_128403_("TierUUID")) {
                     tag.m_128362_("TierUUID", UUID.randomUUID());
                  }

                  ResourceLocation id = TierNbt.tierId(tag);
                  if (id != null) {
                     tag.m_128359_("Tier", id.toString());
                  }

                  TierDefinition tier = id == null ? null : this.byId.get(id);
                  if (tier != null && tier.isValidFor(s)) {
                     tier.applyExtraNbt(s.m_41784_());
                     if (s.m_41737_("Tiered") == null) {
                        s.m_41698_("Tiered").m_128359_("Tier", id.toString());
                     }
                  } else {
                     this.clearTier(s, true);
                     ++orphaned;
                  }

                  inventory.m_6836_(i, s);
               }
            }
         }

         if (orphaned > 0) {
            LOGGER.warn("[Echelon] Cleared {} item(s) whose reforge no longer resolves. Stars and Apex were kept; the items can be reforged again.", orphaned);
         }

      }
   }

   /**
    * Copies each of the tier's modifiers into an immutable record. An unknown id or a tier with no
    * attributes gives an empty list.
    */
   public List<Snapshot> snapshots(ResourceLocation tierId) {
      TierDefinition tier = tierId == null ? null : this.byId.get(tierId);
      if (tier != null && !tier.attributes.isEmpty()) {
         List<Snapshot> out = new ArrayList(tier.attributes.size());

         TierDefinition.Modifier m;
         for(Iterator iterator = tier.attributes.iterator(); iterator.hasNext(); out.add(new Snapshot(m.attributeId(), m.amount(), m.operation()))) {
            m = (TierDefinition.Modifier)iterator.next();
         }

         return out;
      } else {
         return List.of();
      }
   }

   /**
    * The per-dimension profile wins only when dimension weights are enabled and the dimension has
    * an entry. Otherwise the config's entity weights are used.
    */
   public static int[] resolveEntityWeights(ResourceLocation dimensionId) {
      if (EchelonConfig.useDimensionTierWeights() && dimensionId != null) {
         Profiles.Entry entry = Profiles.DIMENSION_WEIGHTS.get(dimensionId);
         if (entry != null) {
            return entry.weights();
         }
      }

      return EchelonConfig.entityTierWeights();
   }

   /**
    * Assumes at least six entries and a total equal to the clamped sum. If the caller's total is
    * larger, the leftover rolls fall through to tier 6. Example: with weights [5, 0, 3, 0, 0, 2],
    * total 10 and roll 6, the roll minus 5 leaves 1, tier 2 adds nothing, and 1 < 3 returns tier
    * 3.
    */
   public static int rollTier(int[] weights, int total, RandomSource rand) {
      int roll = rand.m_188503_(total);

      // Tiers are numbered 1..6, weights are indexed 0..5
      for(int tier = 1; tier <= 6; ++tier) {
         int weight = Math.max(0, weights[tier - 1]);
         if (roll < weight) {
            return tier;
         }

         roll -= weight;
      }

      return 6;
   }

   /**
    * Shields, items that use the blocking animation, projectile weapons and items tagged
    * main_offhand_item count for either hand. Other equippable items count only for their own
    * slot, and everything else only for the main hand.
    */
   public static boolean isPreferredSlot(ItemStack stack, EquipmentSlot slot) {
      Item item = stack.m_41720_();
      if (!(item instanceof ShieldItem) && stack.m_41780_() != UseAnim.BLOCK && !(item instanceof ProjectileWeaponItem) && !stack.m_204117_(MAIN_OFFHAND_ITEM)) {
         if (item instanceof Equipable) {
            Equipable equipable = (Equipable)item;
            return equipable.m_40402_() == slot;
         } else {
            return slot == EquipmentSlot.MAINHAND;
         }
      } else {
         return slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND;
      }
   }

   /**
    * Null and non-positive entries count as zero, so a list scaled fully down totals 0.
    */
   private static int totalWeight(List<Integer> weights) {
      int total = 0;

      Integer w;
      for(Iterator iterator = weights.iterator(); iterator.hasNext(); total += w != null && w > 0 ? w : 0) {
         w = (Integer)iterator.next();
      }

      return total;
   }

   /**
    * Both passes scale entries in place and truncate to int. Example: [10, 4, 2] with reforge
    * factor 0.5 has max 10, and only 10 > 5 is scaled, giving [5, 4, 2]. With luck modifier 0.1
    * and luck 3 the factor is 0.7, the new max is 5 and every entry above 1 is scaled, giving [3,
    * 2, 1].
    */
   private static void applyReforgeWeightModifiers(List<Integer> weights, Player player) {
      if (!weights.isEmpty()) {
         float reforgeFactor = EchelonConfig.reforgeModifier();
         int i;
         // Scale down the most common tiers so reforging favours rarer results
         if (weights.size() > 2 && reforgeFactor > 0.0F) {
            int max = Collections.max(weights).intValue();

            for(i = 0; i < weights.size(); ++i) {
               int weight = weights.get(i);
               if (weight > max / 2) {
                  weights.set(i, (int)((float)weight * reforgeFactor));
               }
            }
         }

         if (player != null && EchelonConfig.luckReforgeModifier() > 0.0F) {
            int max = Collections.max(weights).intValue();
            // Clamped at zero, so enough luck zeroes the scaled entries instead of making them
            // negative. That case relies on the restore step in pick.
            float factor = Math.max(0.0F, 1.0F - EchelonConfig.luckReforgeModifier() * player.m_36336_());

            for(i = 0; i < weights.size(); ++i) {
               int weight = weights.get(i);
               if (weight > max / 3) {
                  weights.set(i, (int)((float)weight * factor));
               }
            }
         }

      }
   }

   /**
    * Null or empty means no filter. Otherwise one matching quality is enough.
    */
   private static boolean matchesQualities(ResourceLocation id, List<String> qualities) {
      if (qualities != null && !qualities.isEmpty()) {
         Iterator iterator = qualities.iterator();

         String quality;
         do {
            if (!iterator.hasNext()) {
               return false;
            }

            quality = (String)iterator.next();
         } while(!matchesQuality(id, quality));

         return true;
      } else {
         return true;
      }
   }

   /**
    * Known quality names are compared as whole normalized names taken from the id's path. Any
    * other name falls back to a substring test on the full id, where "common" is rejected for ids
    * containing "uncommon" or "uncomon".
    */
   private static boolean matchesQuality(ResourceLocation id, String quality) {
      if (id != null && quality != null && !quality.isBlank()) {
         String wanted = normalizeTierName(quality);
         String actual = normalizeTierName(id.m_135815_());
         if (wanted != null && actual != null) {
            return actual.equals(wanted);
         } else {
            String needle = quality.trim().toLowerCase(Locale.ROOT);
            String haystack = id.toString().toLowerCase(Locale.ROOT);
            if (!haystack.contains(needle)) {
               return false;
            } else {
               return !"common".equals(needle) || !haystack.contains("uncommon") && !haystack.contains("uncomon");
            }
         }
      } else {
         return false;
      }
   }

   /**
    * Drops everything up to a colon, unless the colon is the last character, then maps the name by
    * prefix. Example: "Minecraft:Rare_Sword" becomes "rare_sword" and then "rare". An unrecognised
    * prefix returns null, which sends the caller to its substring match.
    */
   private static String normalizeTierName(String value) {
      if (value != null && !value.isBlank()) {
         String s = value.trim().toLowerCase(Locale.ROOT);
         int sep = s.indexOf(58);
         if (sep >= 0 && sep < s.length() - 1) {
            s = s.substring(sep + 1);
         }

         if (!s.startsWith("uncommon") && !s.startsWith("uncomon")) {
            if (s.startsWith("common")) {
               return "common";
            } else if (s.startsWith("rare")) {
               return "rare";
            } else if (s.startsWith("epic")) {
               return "epic";
            } else if (s.startsWith("legendary")) {
               return "legendary";
            } else {
               return s.startsWith("mythic") ? "mythic" : null;
            }
         } else {
            return "uncommon";
         }
      } else {
         return null;
      }
   }

   public static record Snapshot(ResourceLocation attributeId, double amount, AttributeModifier.Operation operation) {
   }
}
