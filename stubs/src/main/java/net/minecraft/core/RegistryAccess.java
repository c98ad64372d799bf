// Stand-in for net.minecraft.core.RegistryAccess: only what this project calls.
package net.minecraft.core;

public interface RegistryAccess {
}
