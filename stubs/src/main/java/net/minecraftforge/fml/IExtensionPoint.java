// Stand-in for Forge's IExtensionPoint: only what this project calls.
package net.minecraftforge.fml;

public interface IExtensionPoint<T extends Record> {}
