/*
 * Checks InvasionDef.parse and InvasionDef.pick with two test entity types registered under the
 * p4test namespace. Parsing drops unknown mobs and waves left without mobs, and clamps the erasure
 * values. It throws on an unknown tier and returns null when the finale mob is unknown. pick
 * chooses a mob from the waves opened by the given progress, limited by a tier cap.
 */
package com.wellevo.linggango.linggango_tweaks.invasion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.wellevo.linggango.linggango_tweaks.TestMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class InvasionWavesTest {
    /**
     * Both types are built on EnderMan and registered in start, so their ids resolve while the
     * other ids in the JSON do not.
     */
    static final EntityType<EnderMan> GRUNT = new EntityType<>("p4test:grunt", EnderMan::new);
    static final EntityType<EnderMan> BRUTE = new EntityType<>("p4test:brute", EnderMan::new);

    @BeforeAll
    static void start() {
        TestMod.start();
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("p4test", "grunt"), GRUNT);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("p4test", "brute"), BRUTE);
    }

    /**
     * Every definition here is parsed under the fixed id p4test:raid.
     */
    private static InvasionDef parse(String json) {
        return InvasionDef.parse(new ResourceLocation("p4test", "raid"), JsonParser.parseString(json).getAsJsonObject());
    }

    /**
     * Three waves open at 0, 0.5 and 0.8. The first has a grunt with weight 3 plus the unknown
     * p4test:nope, the second a veteran brute with weight 5, and the third only p4test:missing.
     * The erasure values are warning -5, onset 40 and max 10.
     */
    private static final String WAVES = "{\"unlock\":\"p4test:adv\",\"finale\":{\"id\":\"p4test:brute\"},"
            + "\"waves\":[{\"at\":0,\"mobs\":[{\"id\":\"p4test:grunt\",\"weight\":3},{\"id\":\"p4test:nope\"}]},"
            + "{\"at\":0.5,\"mobs\":[{\"id\":\"p4test:brute\",\"tier\":\"veteran\",\"weight\":5}]},"
            + "{\"at\":0.8,\"mobs\":[{\"id\":\"p4test:missing\"}]}],"
            + "\"erasure\":{\"warning\":-5,\"onset\":40,\"max\":10}}";

    @Test
    void wavesOpenWithProgressAndTierCap() {
        InvasionDef def = parse(WAVES);
        // The unknown mob and the wave left empty are dropped; the erasure windows are clamped.
        assertEquals(2, def.waves().size());
        assertEquals(1, def.waves().get(0).mobs().size());
        // The warning of -5 comes out as 0, the onset stays 40, and the max of 10 comes out as
        // 1200.
        assertEquals(new InvasionDef.Erasure(0, 40, 1200), def.erasure());

        // A fixed seed keeps the picks the same from run to run.
        RandomSource random = RandomSource.m_216335_(1L);
        // Negative progress opens no wave, so there is nothing to pick.
        assertNull(def.pick(-0.1f, 3, random));
        // Before the second wave, or with the cap below veteran, only grunts come.
        assertSame(GRUNT, def.pick(0.9f, 1, random).type());
        // At progress 0.4 only the wave at 0 is open, so 20 picks never give a brute.
        for (int i = 0; i < 20; i++) assertSame(GRUNT, def.pick(0.4f, 3, random).type());
        boolean brute = false;
        // At 0.6 with cap 3 the brute becomes eligible; up to 50 tries are allowed because the
        // pick is weighted and random.
        for (int i = 0; i < 50 && !brute; i++) brute = def.pick(0.6f, 3, random).type() == BRUTE;
        assertEquals(true, brute);
    }

    @Test
    void badDefinitionsAreRejectedOrThrow() {
        JsonObject root = JsonParser.parseString(WAVES).getAsJsonObject();
        // Gives the first mob of the first wave an unknown tier name.
        root.getAsJsonArray("waves").get(0).getAsJsonObject().getAsJsonArray("mobs").get(0).getAsJsonObject()
                .addProperty("tier", "impossible");
        assertThrows(JsonSyntaxException.class, () -> InvasionDef.parse(new ResourceLocation("p4test", "bad"), root));
        // No usable finale: skipped, not broken.
        assertNull(parse(WAVES.replace("\"finale\":{\"id\":\"p4test:brute\"}", "\"finale\":{\"id\":\"p4test:gone\"}")));
        // A definition with only an empty waves array throws instead of returning null.
        assertThrows(RuntimeException.class, () -> parse("{\"waves\":[]}"));
    }
}
