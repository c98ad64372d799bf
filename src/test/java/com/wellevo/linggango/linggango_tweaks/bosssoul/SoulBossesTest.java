/*
 * Checks the soul and tuning data that SoulBosses builds from JSON files. start() registers two
 * test entity types first, because the JSON names entities by id. The one test posts a
 * reload-listener event, feeds SoulBosses.INSTANCE two files through apply, and then reads back
 * the per-type results through the static soul and tuning lookups.
 */
package com.wellevo.linggango.linggango_tweaks.bosssoul;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.wellevo.linggango.linggango_tweaks.TestMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SoulBossesTest {
    /**
     * Both types create EnderMan instances, and only their ids matter here. Those ids must match
     * the registry names used in start() and the keys in the JSON below.
     */
    static final EntityType<EnderMan> WARDEN = new EntityType<>("p4soul:warden", EnderMan::new);
    static final EntityType<EnderMan> GUARD = new EntityType<>("p4soul:guard", EnderMan::new);

    @BeforeAll
    static void start() {
        TestMod.start();
        // These are registered under the same ids the entities objects use, so apply can resolve
        // them. p4soul:unknown is never registered.
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("p4soul", "warden"), WARDEN);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("p4soul", "guard"), GUARD);
    }

    @Test
    void reloadListenerIsAddedAndOnlyDroppingBossesGiveSouls() {
        AddReloadListenerEvent event = TestMod.post(new AddReloadListenerEvent());
        assertEquals(true, event.getListeners().contains(SoulBosses.INSTANCE));

        // A LinkedHashMap keeps the files in insertion order, so the good file is always handled
        // before the broken one.
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        files.put(new ResourceLocation("p4soul", "deep"), JsonParser.parseString("{\"soul\":\"p4soul:deep\",\"tier\":\"mythic\","
                + "\"color\":\"ff8800\",\"entities\":{\"p4soul:warden\":{\"health\":300,\"drops\":true},"
                + "\"p4soul:guard\":{\"armor\":4},\"p4soul:unknown\":{\"drops\":true}}}"));
        // A file with a bad colour is skipped without stopping the others.
        files.put(new ResourceLocation("p4soul", "broken"), JsonParser.parseString("{\"soul\":\"p4soul:x\",\"tier\":\"t\","
                + "\"color\":\"zz\",\"entities\":{\"p4soul:guard\":{\"drops\":true}}}"));
        // Only the file map is given; the other two arguments are passed as null.
        SoulBosses.INSTANCE.apply(files, null, null);

        // The warden set drops to true, so it carries the file's soul id, its tier and the colour,
        // with the text ff8800 read as the hex value 0xff8800.
        assertEquals(new SoulBosses.Soul(new ResourceLocation("p4soul", "deep"), "mythic", 0xff8800), SoulBosses.soul(WARDEN));
        // Only health was set for the warden, so the -1 and 1 are the values apply fills in for
        // the other two fields.
        assertEquals(new SoulBosses.Tuning(300f, -1f, 1f), SoulBosses.tuning(WARDEN));
        // Tuned, but without drops: no soul.
        assertEquals(new SoulBosses.Tuning(0f, 4f, 1f), SoulBosses.tuning(GUARD));
        // The guard has tuning but never set drops in the good file. Its drops:true in the broken
        // file is lost when that whole file is skipped.
        assertNull(SoulBosses.soul(GUARD));
    }
}
