// Stand-in for Forge's eventbus EventPriority: only what this project calls (first to last).
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
