// Stand-in for L2Hostility's AttributeTrait: only what this project calls.
package dev.xkmc.l2hostility.content.traits.base;

import java.util.function.Supplier;

import net.minecraft.world.entity.ai.attributes.Attribute;

public class AttributeTrait extends MobTrait {
    private final AttributeEntry[] entries;

    public AttributeTrait(String id, int color, AttributeEntry... entries) {
        super(id, color);
        this.entries = entries;
    }

    public record AttributeEntry(String name, Supplier<Attribute> attribute) {
    }
}
