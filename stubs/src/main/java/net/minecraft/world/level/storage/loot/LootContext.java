// Stand-in for net.minecraft.world.level.storage.loot.LootContext: only what this project calls.
package net.minecraft.world.level.storage.loot;

/**
 * getLevel always gives null, where Minecraft returns the level the loot is rolled in.
 */
public class LootContext {
    /** getLevel */
    public net.minecraft.server.level.ServerLevel m_78952_() {
        return null;
    }

    private final java.util.Map<net.minecraft.world.level.storage.loot.parameters.LootContextParam<?>, Object> params = new java.util.HashMap<>();

    private net.minecraft.util.RandomSource random;

    private net.minecraft.resources.ResourceLocation queriedLootTableId;

    public LootContext(net.minecraft.util.RandomSource random, net.minecraft.resources.ResourceLocation queriedLootTableId,
            java.util.Map<net.minecraft.world.level.storage.loot.parameters.LootContextParam<?>, Object> params) {
        this.random = random;
        this.queriedLootTableId = queriedLootTableId;
        this.params.putAll(params);
    }

    public boolean m_78936_(net.minecraft.world.level.storage.loot.parameters.LootContextParam<?> param) {
        return params.containsKey(param);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_78953_(net.minecraft.world.level.storage.loot.parameters.LootContextParam<T> param) {
        return (T) params.get(param);
    }

    public net.minecraft.util.RandomSource m_230907_() {
        return random;
    }

    public net.minecraft.resources.ResourceLocation getQueriedLootTableId() {
        return queriedLootTableId;
    }
}
