// Stand-in for Forge's ClientCommandHandler: only what this project calls.
package net.minecraftforge.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;

public class ClientCommandHandler {
    private static CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /** The source client commands run as; the game builds it from the local player. */
    public static CommandSourceStack source;

    /** Builds a fresh client dispatcher and lets listeners register into it (Forge does this on login). */
    public static CommandDispatcher<CommandSourceStack> mergeServerCommands() {
        dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
        return dispatcher;
    }

    public static CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a client command (without the slash); false when it is unknown or fails to parse. */
    public static boolean runCommand(String command) {
        try {
            dispatcher.execute(command, source);
            return true;
        } catch (CommandSyntaxException e) {
            return false;
        }
    }
}
