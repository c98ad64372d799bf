package com.wellevo.linggango.linggango_tweaks.ambience;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** A dropped item landing, as the item's move hook reports it: a thud scaled by the impact, none for a slow settle. */
class ItemLandingSoundsTest {
    /**
     * A default-properties block whose sound type gives the base volume of the thud.
     */
    private static final Block STONE = new Block(BlockBehaviour.Properties.m_284310_());

    @Test
    void aFastLandingThudsAtTheItemAndASlowSettleIsSilent() {
        TestMod.start();
        // A Minecraft instance must exist; one made by another test is reused.
        if (Minecraft.m_91087_() == null) new Minecraft(Thread.currentThread());
        List<Float> volumes = new ArrayList<>();
        // The level records volumes instead of playing, so the test can count and check them.
        ClientLevel level = new ClientLevel(Level.f_46428_, RandomSource.m_216327_()) {
            @Override
            public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delay) {
                volumes.add(volume);
            }

            @Override
            public BlockState m_8055_(BlockPos pos) {
                // Every block below y = 1 is stone, so the item spawned at y = 1 lands on it.
                return pos.m_123342_() < 1 ? STONE.m_49966_() : super.m_8055_(pos);
            }
        };
        // The camera sits at the origin, so the item is within hearing range.
        ItemEntity item = new ItemEntity(level, 0.5, 1, 0.5, new ItemStack(Items.f_42487_));

        ItemLandingSounds.onLand(item, new Vec3(0, -0.5, 0));
        // A drop speed of 0.01 is a slow settle and plays nothing, which keeps the list at one
        // entry.
        ItemLandingSounds.onLand(item, new Vec3(0, -0.01, 0));
        // Speed 0.5 gives 0.9 of the block's volume at the default gain.
        assertEquals(1, volumes.size());
        assertEquals(0.9f, volumes.get(0), 1e-5);
    }
}
