// Stand-in for Create's FilteringBehaviour: only what this project calls.
package com.simibubi.create.foundation.blockEntity.behaviour.filtering;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

public class FilteringBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<FilteringBehaviour> TYPE = new BehaviourType<>();

    /**
     * Always null; Create gives the set filter stack instead.
     */
    public ItemStack getFilter(Direction side) {
        return null;
    }
}
