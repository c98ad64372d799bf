// Stand-in for Jade's main class: only what this project calls.
package snownee.jade;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Jade {
    public static final Logger LOGGER = LoggerFactory.getLogger("Jade");
}