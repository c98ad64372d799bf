// Stand-in for com.wellevo.linggango.class_api.AttributeEntry: only what this project calls.
package com.wellevo.linggango.class_api;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record AttributeEntry(Attribute attribute, double amount, AttributeModifier.Operation operation) {
}
