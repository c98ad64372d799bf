package com.wellevo.linggango.linggango_tweaks.echelon.tier;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * One {@code item_attributes} tier, parsed from its JSON:
 * <pre>
 * { "verifiers": [ {"id": "minecraft:diamond_sword"}, {"tag": "minecraft:swords"} ],
 *   "weight": 10,
 *   "style": { "border_color": "#FFAA00" },
 *   "attributes": [ { "type": "minecraft:generic.attack_damage",
 *                     "modifier": { "name": "...", "amount": 1.0, "operation": "ADDITION" },
 *                     "required_equipment_slots": ["MAINHAND"], "optional_equipment_slots": [] } ],
 *   "nbt_values": { "durable": 0.1 } }
 * </pre>
 * A tier without verifiers fits every item.
 */
public final class TierDefinition {

    public final int weight;
    public final List<Modifier> attributes;
    /** The border colour written into {@code itemborders_colors}, or null for none. */
    public final String styleColor;
    /** The damage kind (affinity) a weapon of this tier deals, by id, or null for none. */
    public String damageKind;
    private final List<ResourceLocation> itemIds;
    private final List<TagKey<Item>> itemTags;
    private final Map<String, JsonPrimitive> nbtValues;

    private TierDefinition(int weight, List<Modifier> attributes, String styleColor, List<ResourceLocation> itemIds,
                           List<TagKey<Item>> itemTags, Map<String, JsonPrimitive> nbtValues) {
        this.weight = weight;
        // List.copyOf gives unmodifiable copies, so later changes to the lists built in parse
        // cannot reach the tier.
        this.attributes = List.copyOf(attributes);
        this.styleColor = styleColor;
        this.itemIds = List.copyOf(itemIds);
        this.itemTags = List.copyOf(itemTags);
        this.nbtValues = nbtValues;
    }

    /** Null when the JSON is malformed (a bad attribute, id or operation skips the whole tier). */
    public static TierDefinition parse(JsonObject json) {
        // Any RuntimeException below drops the whole tier rather than one bad part. Causes include
        // a missing key, a value of the wrong JSON type, an unknown operation or slot name, or an
        // id that does not parse.
        try {
            // A missing weight is 0, not an error.
            int weight = json.has("weight") ? json.get("weight").getAsInt() : 0;
            List<ResourceLocation> ids = new ArrayList<>();
            List<TagKey<Item>> tags = new ArrayList<>();
            if (json.has("verifiers")) {
                // A verifier may give both an id and a tag, and both are kept. If every entry
                // names neither, ids and tags stay empty, and the tier then fits every item.
                for (JsonElement el : json.getAsJsonArray("verifiers")) {
                    JsonObject v = el.getAsJsonObject();
                    if (v.has("id")) ids.add(location(v.get("id").getAsString()));
                    // Tag strings also go through location, so a malformed tag drops the tier just
                    // like a malformed id.
                    if (v.has("tag")) tags.add(TagKey.m_203882_(Registries.f_256913_, location(v.get("tag").getAsString())));
                }
            }
            List<Modifier> modifiers = new ArrayList<>();
            if (json.has("attributes")) {
                for (JsonElement el : json.getAsJsonArray("attributes")) {
                    modifiers.add(Modifier.parse(el.getAsJsonObject()));
                }
            }
            String color = null;
            // border_color wins over color. A style that is not an object is ignored instead of
            // failing.
            if (json.has("style") && json.get("style").isJsonObject()) {
                JsonObject style = json.getAsJsonObject("style");
                if (style.has("border_color")) color = style.get("border_color").getAsString();
                else if (style.has("color")) color = style.get("color").getAsString();
            }
            Map<String, JsonPrimitive> nbt = new LinkedHashMap<>();
            // The snake_case key wins over the camelCase one. A present key whose value is not an
            // object throws, which drops the tier.
            JsonObject nbtJson = json.has("nbt_values") ? json.getAsJsonObject("nbt_values")
                    : json.has("nbtValues") ? json.getAsJsonObject("nbtValues") : null;
            if (nbtJson != null) {
                for (Map.Entry<String, JsonElement> e : nbtJson.entrySet()) {
                    // Only primitives are kept, so nested objects, arrays and JSON null are
                    // skipped. The LinkedHashMap keeps the JSON order, which is the order the keys
                    // are written.
                    if (e.getValue().isJsonPrimitive()) nbt.put(e.getKey(), e.getValue().getAsJsonPrimitive());
                }
            }
            TierDefinition tier = new TierDefinition(weight, modifiers, color, ids, tags, nbt);
            if (json.has("damage_kind")) tier.damageKind = json.get("damage_kind").getAsString();
            return tier;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static ResourceLocation location(String raw) {
        // A null result becomes an exception, so parse's catch drops the tier instead of storing a
        // null id.
        ResourceLocation id = ResourceLocation.m_135820_(raw);
        if (id == null) throw new IllegalArgumentException("bad id " + raw);
        return id;
    }

    /** Whether this tier may roll onto the stack: listed by id or tag, or the tier lists nothing. */
    public boolean isValidFor(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        if (itemIds.isEmpty() && itemTags.isEmpty()) return true;
        // An item without a registry key can still match through the tags below.
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (key != null && itemIds.contains(key)) return true;
        for (TagKey<Item> tag : itemTags) {
            if (stack.m_204117_(tag)) return true;
        }
        return false;
    }

    /** Writes the tier's extra NBT values onto the item's root tag: whole numbers as ints, others as floats. */
    public void applyExtraNbt(CompoundTag tag) {
        for (Map.Entry<String, JsonPrimitive> e : nbtValues.entrySet()) {
            JsonPrimitive v = e.getValue();
            if (v.isBoolean()) {
                tag.m_128379_(e.getKey(), v.getAsBoolean());
            } else if (v.isNumber()) {
                // The number's JSON text decides the NBT type. For example, "3" is written as int
                // 3, while "3.0", "0.1" or "1e2" are written as floats.
                String raw = v.getAsString();
                if (raw.contains(".") || raw.contains("e") || raw.contains("E")) tag.m_128350_(e.getKey(), v.getAsFloat());
                else tag.m_128405_(e.getKey(), v.getAsInt());
            } else {
                tag.m_128359_(e.getKey(), v.getAsString());
            }
        }
    }

    /** Removes the keys {@link #applyExtraNbt} wrote. */
    public void clearExtraNbt(CompoundTag tag) {
        // Keys are removed by name only, so a same-named key the item had before the tier was
        // applied is removed too.
        for (String key : nbtValues.keySet()) {
            tag.m_128473_(key);
        }
    }

    /**
     * One attribute modifier of a tier. Required slots always get it; optional slots only when
     * the slot is the item's preferred one; with no slots listed, every preferred slot gets it.
     */
    public record Modifier(ResourceLocation attributeId, String name, double amount, AttributeModifier.Operation operation,
                           Set<EquipmentSlot> requiredSlots, Set<EquipmentSlot> optionalSlots) {

        public boolean appliesTo(ItemStack stack, EquipmentSlot slot) {
            // A required slot matches even when it is not the item's preferred slot.
            if (requiredSlots.contains(slot)) return true;
            if (requiredSlots.isEmpty() && optionalSlots.isEmpty()) return TierRegistry.isPreferredSlot(stack, slot);
            // Some slots are listed but this one is not required, so it must be both optional and
            // preferred. With no optional slots, the result is false.
            return optionalSlots.contains(slot) && TierRegistry.isPreferredSlot(stack, slot);
        }

        static Modifier parse(JsonObject json) {
            ResourceLocation attribute = location(json.get("type").getAsString());
            JsonObject modifier = json.getAsJsonObject("modifier");
            String name = modifier.has("name") ? modifier.get("name").getAsString() : attribute.toString();
            // amount is mandatory, and a missing one throws, dropping the tier.
            double amount = modifier.get("amount").getAsDouble();
            // Operation names match the enum in any case. An unknown name throws
            // IllegalArgumentException and drops the tier.
            AttributeModifier.Operation operation = modifier.has("operation")
                    ? AttributeModifier.Operation.valueOf(modifier.get("operation").getAsString().toUpperCase(Locale.ROOT))
                    : AttributeModifier.Operation.ADDITION;
            return new Modifier(attribute, name, amount, operation,
                    slots(json.get("required_equipment_slots")), slots(json.get("optional_equipment_slots")));
        }

        private static Set<EquipmentSlot> slots(JsonElement el) {
            Set<EquipmentSlot> out = EnumSet.noneOf(EquipmentSlot.class);
            // A missing or non-array value means no slots, not an error.
            if (el == null || !el.isJsonArray()) return out;
            JsonArray array = el.getAsJsonArray();
            for (JsonElement s : array) {
                // Names match EquipmentSlot constants in any case, e.g. "mainhand". An unknown
                // name throws and drops the tier, and duplicates collapse in the set.
                out.add(EquipmentSlot.valueOf(s.getAsString().toUpperCase(Locale.ROOT)));
            }
            return out;
        }
    }
}
