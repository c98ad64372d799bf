// Stand-in for com.mojang.serialization.Lifecycle: only what this project calls.
package com.mojang.serialization;

/**
 * Empty here; the library's Lifecycle has stable(), experimental() and deprecated(int).
 */
public class Lifecycle {
}
