// Stand-in for net.minecraft.core.registries.BuiltInRegistries: only what this project calls.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public class BuiltInRegistries {
    /** RECIPE_TYPE: the types registered in Forge's registry of that name */
    public static final net.minecraft.core.Registry<net.minecraft.world.item.crafting.RecipeType<?>> f_256990_ = new net.minecraft.core.DefaultedMappedRegistry<>(net.minecraftforge.registries.ForgeRegistries.Keys.RECIPE_TYPES, null, () -> null);
    /** RECIPE_TYPE, plain name */
    public static final net.minecraft.core.Registry<net.minecraft.world.item.crafting.RecipeType<?>> RECIPE_TYPE = f_256990_;
    /** PAINTING_VARIANT */
    public static final DefaultedRegistry<net.minecraft.world.entity.decoration.PaintingVariant> f_257051_ = new net.minecraft.core.DefaultedMappedRegistry<>(Registries.f_256836_, new net.minecraft.resources.ResourceLocation("kebab"), () -> null);
    public static final DefaultedRegistry<Block> f_256975_ = new net.minecraft.core.DefaultedMappedRegistry<>(Registries.f_256747_, new net.minecraft.resources.ResourceLocation("air"), () -> net.minecraft.world.level.block.Blocks.f_50016_);
    public static final DefaultedRegistry<Item> f_257033_ = new net.minecraft.core.DefaultedMappedRegistry<>(Registries.f_256913_, new net.minecraft.resources.ResourceLocation("air"), () -> net.minecraft.world.item.Items.f_41852_);
    public static final DefaultedRegistry<Fluid> f_257020_ = new net.minecraft.core.DefaultedMappedRegistry<>(Registries.f_256808_, new net.minecraft.resources.ResourceLocation("empty"), () -> net.minecraft.world.level.material.Fluids.f_76191_);

    /**
     * The default-value supplier yields null, whereas Minecraft's entity-type registry bootstraps
     * to the pig type that its default key names.
     */
    public static final DefaultedRegistry<net.minecraft.world.entity.EntityType<?>> f_256780_ = new net.minecraft.core.DefaultedMappedRegistry<>(Registries.f_256939_, new net.minecraft.resources.ResourceLocation("pig"), () -> null);
}
