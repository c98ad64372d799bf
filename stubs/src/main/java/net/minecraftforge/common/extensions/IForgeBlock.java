// Stand-in for net.minecraftforge.common.extensions.IForgeBlock: only what this project calls.
package net.minecraftforge.common.extensions;

public interface IForgeBlock {
}
