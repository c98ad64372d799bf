// Stand-in for Forge's IModBusEvent: only what this project calls (marks events fired on a mod's bus).
package net.minecraftforge.fml.event;

public interface IModBusEvent {}
