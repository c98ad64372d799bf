/*
 * Checks the lt_panorama client command end to end. It must be present on the client dispatcher. A
 * chat Style whose click runs /lt_panorama must be handled by MenuPanorama.handleClick, with
 * replies landing in the CommandSourceStack the test installs. A null style, another command or
 * another click action makes handleClick return false, leaving the click to its caller.
 */
package com.wellevo.linggango.linggango_tweaks.client.panorama;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Style;
import net.minecraftforge.client.ClientCommandHandler;

import org.junit.jupiter.api.Test;

class MenuPanoramaCommandTest {

    @Test
    void theClientCommandIsRegisteredAndRunsFromChatLinks() {
        TestMod.start();
        if (Minecraft.m_91087_() == null) new Minecraft(Thread.currentThread());
        // f_91069_ is set to the test mod's game directory before any panorama command runs.
        Minecraft.m_91087_().f_91069_ = TestMod.gameDir().toFile();
        // mergeServerCommands runs before the lookup, and after it the dispatcher root must have
        // an lt_panorama child.
        ClientCommandHandler.mergeServerCommands();
        assertNotNull(ClientCommandHandler.getDispatcher().getRoot().getChild("lt_panorama"));

        CommandSourceStack source = new CommandSourceStack(null, 0);
        // Installing this source lets each reply be read in order from source.messages().
        ClientCommandHandler.source = source;
        Style reset = Style.f_131099_.m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/lt_panorama menu reset"));
        assertTrue(MenuPanorama.handleClick(reset));
        // The click value carries a leading slash and is still accepted, and its reply is message
        // 0.
        assertEquals("Menus are back to the default panorama.", source.messages().get(0).getString());

        // A missing capture is refused with a message.
        assertTrue(ClientCommandHandler.runCommand("lt_panorama create_world nothing_here"));
        assertTrue(source.messages().get(1).getString().startsWith("There is no panorama called nothing_here"));
    }

    @Test
    void otherLinksAreLeftToTheCaller() {
        assertFalse(MenuPanorama.handleClick(null));
        assertFalse(MenuPanorama.handleClick(Style.f_131099_.m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/say hi"))));
        assertFalse(MenuPanorama.handleClick(Style.f_131099_.m_131142_(new ClickEvent(ClickEvent.Action.OPEN_URL, "/lt_panorama menu reset"))));
    }
}
