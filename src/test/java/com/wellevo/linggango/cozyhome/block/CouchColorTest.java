/*
 * Captures the block colour handler registered for the cherry couch, places a couch whose block
 * entity holds a colour, and expects that colour back as the tint, or -1 when there is no world or
 * position.
 */
package com.wellevo.linggango.cozyhome.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellevo.linggango.cozyhome.TestWorld;
import com.wellevo.linggango.cozyhome.block.custom.seatable.couches.CouchBlockEntity;
import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.util.List;

import net.minecraft.client.color.block.BlockColor;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;

import org.junit.jupiter.api.Test;

class CouchColorTest {

    @Test
    void aCouchIsTintedWithTheColourItHolds() {
        TestMod.start();
        // A one-element array lets the anonymous event subclass store the handler it sees.
        BlockColor[] tint = new BlockColor[1];
        TestMod.postMod(new RegisterColorHandlersEvent.Block() {
            @Override
            public void register(BlockColor color, net.minecraft.world.level.block.Block... blocks) {
                // Only a register call whose blocks include the cherry couch keeps its handler,
                // and a later matching call would overwrite it.
                if (List.of(blocks).contains(ModBlocks.CHERRY_COUCH)) tint[0] = color;
            }
        });
        TestWorld world = new TestWorld(true);
        BlockPos pos = new BlockPos(1, 64, 1);
        // The block entity that setColor is called on below is the one made here, when the couch
        // is placed.
        BlockState couch = world.place(pos, ModBlocks.CHERRY_COUCH.m_49966_());
        ((CouchBlockEntity) world.m_7702_(pos)).setColor(0xFF3AB3DA);

        assertEquals(0xFF3AB3DA, tint[0].m_92566_(couch, world, pos, 0));
        // Without a world position (an item) there is no tint.
        assertEquals(-1, tint[0].m_92566_(couch, null, null, 0));
    }
}
