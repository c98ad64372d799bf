/*
 * Collects the reload listeners the mod registers for RegisterClientReloadListenersEvent and runs
 * the synchronous ones against a stub ResourceManager. It then checks that SwingSlash picked up
 * the tuning for test:jab.
 */
package com.wellevo.linggango.linggango_tweaks.combat.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;

import org.junit.jupiter.api.Test;

/** The client's resource reload, as the start registers it, loads the slash tuning from particle_settings.json. */
class SlashReloadTest {

    @Test
    void aResourceReloadLoadsTheSlashTuning() {
        String json = "{\"values\": {\"test:jab\": {\"particle_type\": \"stab\", \"roll_set\": 10}}}";
        // The stub answers only a listing of bc_particle whose filter accepts
        // particle_settings.json, and gives an empty map for any other query.
        ResourceManager resources = new ResourceManager() {
            @Override
            public Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) {
                ResourceLocation id = new ResourceLocation("test", "bc_particle/particle_settings.json");
                // The listener's own filter must accept the file, or the stub returns nothing and
                // the default spec is used.
                return path.equals("bc_particle") && filter.test(id)
                        ? Map.of(id, new Resource(() -> new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))))
                        : Map.of();
            }
        };
        RegisterClientReloadListenersEvent event = TestMod.postMod(new RegisterClientReloadListenersEvent());
        for (PreparableReloadListener listener : event.getListeners()) {
            // Only ResourceManagerReloadListener instances are run, called directly through
            // m_6213_ rather than through the staged reload.
            if (listener instanceof ResourceManagerReloadListener reload) reload.m_6213_(resources);
        }

        // The json sets particle_type to stab and roll_set to 10, so the first spec is a stab with
        // a tilt of 10 plus 45, which is 55.
        SwingSlash.Spec jab = SwingSlash.specs("test:jab").get(0);
        assertTrue(jab.stab(), "tuned, not the keyword guess (a plain arc)");
        assertEquals(55, jab.tilt(), 1e-9, "a stab is canted 45 past its roll");
    }
}
