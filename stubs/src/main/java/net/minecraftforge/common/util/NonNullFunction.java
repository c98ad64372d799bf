// Stand-in for Forge's NonNullFunction: only what this project calls.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullFunction<T, R> {
    R apply(T t);
}
