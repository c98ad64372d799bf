/*
 * Tests the footsteps system, from JSON acoustics to played sounds, and the per-tick step
 * generator. A shared library string is parsed into a map from names to acoustics, and the entries
 * are played for a test entity; the results are read from the sound manager's played list. Other
 * tests check the state fallback chain, which library headers are accepted, how the break table is
 * keyed and when the generator reports a step.
 */
package com.wellevo.linggango.linggango_tweaks.footsteps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.SoundType;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FootstepsTest {
    /**
     * The sound root step. goes in front of plain names, and the default vol of 50 scales each
     * sound; quiet has a 0 chance, and broken has a type the parser does not know.
     */
    private static final String LIBRARY = """
            {"type": "library", "engineversion": 1, "soundroot": "step.",
             "defaults": {"vol": 50},
             "contents": {
               "stone": {"walk": "stone", "land": {"name": "@minecraft:land_big", "vol": 80}},
               "quiet": {"type": "chance", "probability": 0, "acoustic": "never"},
               "broken": {"type": "nonsense"}
             }}""";

    private SoundManager sounds;
    private final LivingEntity walker = new LivingEntity(null, null);

    @BeforeEach
    void client() {
        TestMod.start();
        // Reuses the client an earlier test made, or makes one on this thread.
        Minecraft mc = Minecraft.m_91087_() != null ? Minecraft.m_91087_() : new Minecraft(Thread.currentThread());
        sounds = mc.m_91106_();
        // The sound manager outlives each test, so its played list is cleared to hold only this
        // test's sounds.
        sounds.played.clear();
    }

    private static Map<String, Acoustic> parse(String json) {
        Map<String, Acoustic> into = new HashMap<>();
        new Acoustic.Parser(into).parse(JsonParser.parseString(json).getAsJsonObject());
        return into;
    }

    @Test
    void aStepPlaysTheSurfaceSoundOfItsStateFallingBackAlongTheChain() {
        Map<String, Acoustic> acoustics = parse(LIBRARY);
        // A broken entry is skipped, the rest are kept.
        assertEquals(2, acoustics.size());
        Acoustic stone = acoustics.get("stone");
        assertInstanceOf(Acoustic.Events.class, stone);

        // Running has no sound of its own here, so it falls back to walking.
        stone.play(walker, State.RUN, 1.0f);
        assertEquals(1, sounds.played.size());
        SoundInstance walk = sounds.played.get(0);
        assertEquals("linggango_tweaks:step.stone", walk.m_7904_().toString());
        // The default vol of 50 at level 1.0 gives 0.5, and the name gets the mod namespace plus
        // the step. root.
        assertEquals(0.5f, walk.m_7769_(), 1e-6);

        // Landing names its sound with @, which skips the sound root, at 80% of the level.
        stone.play(walker, State.LAND, 0.5f);
        SoundInstance land = sounds.played.get(1);
        assertEquals("minecraft:land_big", land.m_7904_().toString());
        // Landing's own vol of 80 replaces the default: 0.8 times 0.5 gives 0.4.
        assertEquals(0.4f, land.m_7769_(), 1e-6);
    }

    @Test
    void stateFallbacksEndAtWalking() {
        assertSame(State.WANDER, State.JUMP.fallback);
        assertSame(State.WALK, State.WANDER.fallback);
        assertNull(State.WALK.fallback);
        assertEquals(State.values().length, State.VALUES.length);
    }

    @Test
    void aZeroPercentChanceNeverPlays() {
        parse(LIBRARY).get("quiet").play(walker, State.WALK, 1.0f);
        assertTrue(sounds.played.isEmpty());
    }

    @Test
    void onlyVersionOneLibrariesAreRead() {
        // An engine version other than 1, and a type other than library, are both rejected with a
        // parse error.
        assertThrows(JsonParseException.class, () -> parse("{\"type\": \"library\", \"engineversion\": 2, \"contents\": {}}"));
        assertThrows(JsonParseException.class, () -> parse("{\"type\": \"map\", \"engineversion\": 1, \"contents\": {}}"));
    }

    @Test
    void theBreakTableIsNamedByTheBreakSoundAndKeyedByTheStepSound() {
        // The key joins a step sound id and, after the @ sign, a break sound, and it maps to the
        // primitive wood.
        String map = "{\"minecraft:block.wood.step@break_block.wood.break\": \"wood\"}";
        // Answers only paths ending in primitivemap.json with the one-entry map and gives an empty
        // list for every other path.
        FootstepData data = FootstepData.load(new ResourceManager() {
            @Override
            public List<Resource> m_213829_(ResourceLocation id) {
                return id.m_135815_().endsWith("primitivemap.json")
                        ? List.of(new Resource(() -> new ByteArrayInputStream(map.getBytes(StandardCharsets.UTF_8))))
                        : List.of();
            }
        });
        SoundType wood = new SoundType() {
            @Override
            public SoundEvent m_56776_() {
                return SoundEvent.m_262824_(new ResourceLocation("minecraft", "block.wood.step"));
            }

            @Override
            public SoundEvent m_56775_() {
                return SoundEvent.m_262824_(new ResourceLocation("minecraft", "block.wood.break"));
            }
        };
        // primitive finds the entry from the sound type's step and break sounds, and both are
        // overridden here to match the key.
        assertEquals("wood", data.primitive(wood));
    }

    @Test
    void aWalkerStepsOncePerStrideAndNotWhileStanding() {
        FootstepData data = FootstepData.load(new net.minecraft.server.packs.resources.ResourceManager() {});
        StepGenerator gait = new StepGenerator(walker, false);
        walker.m_6034_(0, 64, 0);
        assertFalse(gait.tick(data, false, 0));
        // Standing still never reaches a stride.
        assertFalse(gait.tick(data, false, 0));
        assertEquals(0f, gait.speedRatio());
        // A run-speed move counts fully toward the running boost.
        walker.m_6034_(0.3, 64, 0);
        gait.tick(data, false, 0);
        assertEquals(1f, gait.speedRatio());
        assertTrue(gait.silence(true));
    }

    @Test
    void aLongMoveOnTheGroundPlaysOneStepAndNoneWhileStandingAfter() {
        FootstepData data = FootstepData.load(TestMod.start().assets);
        // Forced to report being on the ground, which the step in this test depends on.
        LivingEntity stander = new LivingEntity(null, null) {
            @Override
            public boolean m_20096_() {
                return true;
            }
        };
        // Maps the entity's type to the stone acoustic, so the generator has a sound to step with.
        data.golems.put(stander.m_6095_(), "stone");
        StepGenerator gait = new StepGenerator(stander, false);
        stander.m_6034_(0, 64, 0);
        gait.tick(data, false, 0);
        // A 40 block jump in one tick gives a single step, not one step for each stride it covers.
        stander.m_6034_(40, 64, 0);
        assertTrue(gait.tick(data, false, 0));
        assertFalse(gait.tick(data, false, 0), "standing still after the move");
    }
}
