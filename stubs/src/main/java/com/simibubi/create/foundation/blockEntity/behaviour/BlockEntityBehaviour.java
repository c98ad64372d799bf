// Stand-in for Create's BlockEntityBehaviour: only what this project calls.
package com.simibubi.create.foundation.blockEntity.behaviour;

public class BlockEntityBehaviour {
}