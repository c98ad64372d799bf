// Stand-in for L2Library's MathHelper: only what this project calls.
package dev.xkmc.l2library.util.math;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MathHelper {
    public static UUID getUUIDFromString(String str) {
        return UUID.nameUUIDFromBytes(str.getBytes(StandardCharsets.UTF_8));
    }
}
