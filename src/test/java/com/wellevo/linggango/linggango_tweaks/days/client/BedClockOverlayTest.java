/*
 * Posts a RegisterGuiOverlaysEvent on the mod bus whose registerAbove records each call as "other
 * < id". It expects exactly one entry: bed_clock placed above the vanilla SLEEP_FADE overlay. An
 * extra registerAbove call would fail the list comparison, but calls to other register methods are
 * not recorded.
 */
package com.wellevo.linggango.linggango_tweaks.days.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;

import org.junit.jupiter.api.Test;

class BedClockOverlayTest {
    @Test
    void clockIsRegisteredAboveTheSleepFade() {
        List<String> registered = new ArrayList<>();
        TestMod.postMod(new RegisterGuiOverlaysEvent() {
            @Override
            public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
                registered.add(other + " < " + id);
            }
        });
        assertEquals(List.of(VanillaGuiOverlay.SLEEP_FADE.id() + " < bed_clock"), registered);
    }
}
