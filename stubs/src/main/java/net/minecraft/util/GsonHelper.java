// Stand-in for net.minecraft.util.GsonHelper: only what this project calls.
package net.minecraft.util;

public class GsonHelper {
}
