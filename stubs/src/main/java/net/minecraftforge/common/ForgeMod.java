// Stand-in for net.minecraftforge.common.ForgeMod: only what this project calls.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    public static final RegistryObject<Attribute> STEP_HEIGHT_ADDITION = attribute("step_height_addition");
    public static final RegistryObject<Attribute> BLOCK_REACH = attribute("block_reach");
    public static final RegistryObject<Attribute> ENTITY_REACH = attribute("entity_reach");

    /** Forge's own attributes, present in the registry as Forge registers them at start. */
    private static RegistryObject<Attribute> attribute(String name) {
        ResourceLocation id = new ResourceLocation("forge", name);
        if (!ForgeRegistries.ATTRIBUTES.containsKey(id)) {
            // Each gets default 0 and bounds -1024 to 1024, while Forge's block and entity reach
            // default to 4.5 and 3.0.
            ForgeRegistries.ATTRIBUTES.register(id, new net.minecraft.world.entity.ai.attributes.RangedAttribute(
                    "forge." + name, 0.0D, -1024.0D, 1024.0D));
        }
        return RegistryObject.create(id, ForgeRegistries.Keys.ATTRIBUTES, "forge");
    }
}
