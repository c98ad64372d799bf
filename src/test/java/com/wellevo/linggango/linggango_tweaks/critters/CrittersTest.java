/*
 * Passes a fresh RegisterParticleProvidersEvent to Critters.registerProviders and checks that the
 * sprite-set map holds exactly the bird, moth, spider and hat man particle types. The key set is
 * copied into a List and compared with List.of, so the registration order must match as well.
 */
package com.wellevo.linggango.linggango_tweaks.critters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;

import net.minecraftforge.client.event.RegisterParticleProvidersEvent;

import org.junit.jupiter.api.Test;

class CrittersTest {

    @Test
    void everyCritterGetsASpriteSetProvider() {
        TestMod.start();
        RegisterParticleProvidersEvent event = new RegisterParticleProvidersEvent();
        Critters.registerProviders(event);

        assertEquals(List.of(LinggangoParticles.CRITTER_BIRD.get(), LinggangoParticles.CRITTER_MOTH.get(),
                        LinggangoParticles.CRITTER_SPIDER.get(), LinggangoParticles.CRITTER_HAT_MAN.get()),
                List.copyOf(event.getSpriteSets().keySet()));
    }
}
