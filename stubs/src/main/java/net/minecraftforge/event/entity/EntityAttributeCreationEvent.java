// Stand-in for net.minecraftforge.event.entity.EntityAttributeCreationEvent: only what this project calls.
package net.minecraftforge.event.entity;

public class EntityAttributeCreationEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {
    private final java.util.Map<net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.LivingEntity>, net.minecraft.world.entity.ai.attributes.AttributeSupplier> map = new java.util.LinkedHashMap<>();

    /** Sets the attributes of a new living entity type; a type given twice is an error, as in Forge. */
    public void put(net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.LivingEntity> entity, net.minecraft.world.entity.ai.attributes.AttributeSupplier map) {
        if (this.map.put(entity, map) != null) throw new IllegalStateException("Duplicate DefaultAttributes entry: " + entity);
        net.minecraftforge.fml.loading.LoadRecord.add("entity attributes", net.minecraftforge.fml.loading.LoadRecord.idOf(net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES, entity));
    }

    public java.util.Map<net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.LivingEntity>, net.minecraft.world.entity.ai.attributes.AttributeSupplier> getAttributes() {
        return map;
    }
}
