// Stand-in for Create's TrackBlockOutline: only what this project calls.
package com.simibubi.create.content.trains.track;

import net.minecraft.world.level.block.entity.BlockEntity;

public class TrackBlockOutline {
    public static BezierPointSelection result;

    public record BezierPointSelection(BlockEntity blockEntity) {
    }
}