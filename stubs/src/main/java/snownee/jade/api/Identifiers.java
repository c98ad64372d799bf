// Stand-in for Jade's Identifiers: only what this project calls.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public final class Identifiers {
    public static final ResourceLocation CORE_OBJECT_NAME = new ResourceLocation("jade", "object_name");
}