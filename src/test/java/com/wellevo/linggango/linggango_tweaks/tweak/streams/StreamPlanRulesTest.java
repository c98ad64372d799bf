package com.wellevo.linggango.linggango_tweaks.tweak.streams;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StreamPlanRulesTest {

    @Test
    void opsPackAndUnpackEveryFieldIncludingNegativeHeights() {
        int op = StreamPlan.encode(StreamPlan.WATER, 9, 3, 5, -40);
        assertEquals(StreamPlan.WATER, StreamPlan.kind(op));
        assertEquals(9, StreamPlan.arg(op));
        assertEquals(3, StreamPlan.lx(op));
        assertEquals(5, StreamPlan.lz(op));
        assertEquals(-40, StreamPlan.y(op));
    }

    @Test
    void streamWidthGrowsWithAccumulationBetweenItsBounds() {
        assertEquals(3.0, StreamPlanner.width(0), 1e-9);
        assertEquals(6.6, StreamPlanner.width(100), 1e-9);
        assertEquals(18.0, StreamPlanner.width(1e9), 1e-9);
    }
}
