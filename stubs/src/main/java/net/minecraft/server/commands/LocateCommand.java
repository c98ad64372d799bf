// Stand-in for net.minecraft.server.commands.LocateCommand: only what this project calls.
package net.minecraft.server.commands;

public class LocateCommand {
}
