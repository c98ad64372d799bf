// Stand-in for net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction: only what this project calls.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Conditions passed in are dropped; Minecraft tests them before calling run.
 */
public abstract class LootItemConditionalFunction {
    protected LootItemConditionalFunction(LootItemCondition[] conditions) {
    }

    /** run */
    protected abstract ItemStack m_7372_(ItemStack stack, LootContext context);

    /** getType */
    public abstract LootItemFunctionType m_7162_();

    public abstract static class Serializer<T extends LootItemConditionalFunction> {
        /** deserialize */
        public abstract T m_6821_(JsonObject json, JsonDeserializationContext context, LootItemCondition[] conditions);
    }
}
