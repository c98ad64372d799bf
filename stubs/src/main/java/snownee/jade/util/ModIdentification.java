// Stand-in for Jade's ModIdentification: only what this project calls.
package snownee.jade.util;

import java.util.Optional;

public class ModIdentification {
    /**
     * Always empty here; Jade looks up the mod's name.
     */
    public static Optional<String> getModName(String namespace) {
        return Optional.empty();
    }
}
