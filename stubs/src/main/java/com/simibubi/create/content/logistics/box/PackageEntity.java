// Stand-in for Create's PackageEntity: only what this project calls.
package com.simibubi.create.content.logistics.box;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class PackageEntity extends Entity {
    public ItemStack box;

    public PackageEntity(EntityType<?> type, Level level) {
        super(type, level);
    }
}