// Stand-in for Forge's NonNullSupplier: only what this project calls.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullSupplier<T> {
    T get();
}
