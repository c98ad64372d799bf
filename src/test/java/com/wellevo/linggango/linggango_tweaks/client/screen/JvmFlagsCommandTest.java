/*
 * Runs the client jvmflags command and checks its two replies. The first says whether the
 * recommended JVM flags are in use. The second names the garbage collector and gives its
 * collection count.
 */
package com.wellevo.linggango.linggango_tweaks.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.client.ClientCommandHandler;

import org.junit.jupiter.api.Test;

class JvmFlagsCommandTest {

    @Test
    void jvmflagsTellsWhetherTheFlagsAreInUseAndHowTheCollectorRuns() {
        TestMod.start();
        ClientCommandHandler.mergeServerCommands();
        CommandSourceStack source = new CommandSourceStack(null, 0);
        ClientCommandHandler.source = source;

        assertTrue(ClientCommandHandler.runCommand("jvmflags"));

        // This test JVM runs without the recommended flags.
        assertEquals("The recommended flags are not in use yet.", source.messages().get(0).getString());
        // The pattern needs a collector name and a full stop, then Collections, a number and a
        // comma. The actual text is passed as the failure message.
        assertTrue(source.messages().get(1).getString().matches("Collector: .+\\. Collections: \\d+, .*"),
                source.messages().get(1).getString());
    }
}
