// Stand-in for net.minecraft.world.level.levelgen.feature.SpikeFeature: only what this project calls.
package net.minecraft.world.level.levelgen.feature;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.phys.AABB;

public class SpikeFeature {
    /** getSpikesForLevel: the ten spikes on a circle of radius 42 around the origin, as in vanilla (not shuffled here) */
    public static List<EndSpike> m_66858_(WorldGenLevel level) {
        // Ignores level and builds a new list per call; Minecraft caches the list per world seed.
        List<EndSpike> spikes = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            int x = (int) Math.floor(42.0D * Math.cos(2.0D * (-Math.PI + (Math.PI / 10.0D) * i)));
            int z = (int) Math.floor(42.0D * Math.sin(2.0D * (-Math.PI + (Math.PI / 10.0D) * i)));
            int radius = 2 + i / 3;
            spikes.add(new EndSpike(x, z, radius, 76 + i * 3, i == 1 || i == 2));
        }
        return spikes;
    }

    public static class EndSpike {
        private final int centerX;
        private final int centerZ;
        private final int radius;
        private final int height;
        private final AABB topBoundingBox;

        /**
         * Ignores guarded; Minecraft's spike stores it.
         */
        public EndSpike(int centerX, int centerZ, int radius, int height, boolean guarded) {
            this.centerX = centerX;
            this.centerZ = centerZ;
            this.radius = radius;
            this.height = height;
            this.topBoundingBox = new AABB(centerX - radius, -64, centerZ - radius, centerX + radius, 320, centerZ + radius);
        }

        /** getCenterX */
        public int m_66886_() {
            return centerX;
        }

        /** getCenterZ */
        public int m_66893_() {
            return centerZ;
        }

        /** getRadius */
        public int m_66896_() {
            return radius;
        }

        /** getHeight */
        public int m_66899_() {
            return height;
        }

        /** getTopBoundingBox */
        public AABB m_66905_() {
            return topBoundingBox;
        }
    }
}
