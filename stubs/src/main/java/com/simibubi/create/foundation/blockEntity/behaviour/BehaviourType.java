// Stand-in for Create's BehaviourType: only what this project calls.
package com.simibubi.create.foundation.blockEntity.behaviour;

public class BehaviourType<T extends BlockEntityBehaviour> {
}