// Stand-in for net.minecraftforge.event.entity.EntityAttributeModificationEvent: only what this project calls.
package net.minecraftforge.event.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/** Records the attributes added per entity type. */
public class EntityAttributeModificationEvent extends Event implements IModBusEvent {
    private final Map<EntityType<? extends LivingEntity>, List<Attribute>> added = new LinkedHashMap<>();

    public void add(EntityType<? extends LivingEntity> type, Attribute attribute) {
        // Only records the pair here; Forge adds the attribute to the type at its default value.
        added.computeIfAbsent(type, t -> new ArrayList<>()).add(attribute);
        net.minecraftforge.fml.loading.LoadRecord.add("entity attribute additions",
                net.minecraftforge.fml.loading.LoadRecord.idOf(net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES, type)
                + "+" + net.minecraftforge.fml.loading.LoadRecord.idOf(net.minecraftforge.registries.ForgeRegistries.ATTRIBUTES, attribute));
    }

}
