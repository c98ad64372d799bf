// Stand-in for Jade's IWailaClientRegistration: only what this project calls.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import snownee.jade.api.callback.JadeRayTraceCallback;
import snownee.jade.api.view.FluidView;
import snownee.jade.api.view.IClientExtensionProvider;
import snownee.jade.api.view.ItemView;

public interface IWailaClientRegistration {
    void addConfig(ResourceLocation key, boolean defaultValue);

    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass);

    void registerBlockIcon(IBlockComponentProvider provider, Class<? extends Block> blockClass);

    void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> entityClass);

    void registerEntityIcon(IEntityComponentProvider provider, Class<? extends Entity> entityClass);

    void registerItemStorageClient(IClientExtensionProvider<ItemStack, ItemView> provider);

    void registerFluidStorageClient(IClientExtensionProvider<CompoundTag, FluidView> provider);

    void hideTarget(EntityType<?> entityType);

    void addRayTraceCallback(JadeRayTraceCallback callback);

    BlockAccessor.Builder blockAccessor();
}