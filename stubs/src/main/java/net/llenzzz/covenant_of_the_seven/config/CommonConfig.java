// Stand-in for Covenant of the Seven's CommonConfig: only what this project calls.
package net.llenzzz.covenant_of_the_seven.config;

import java.util.List;
import java.util.function.Supplier;

public class CommonConfig {
    public static final Supplier<List<? extends String>> INCLUDED_ANIMALS = List::of;
}
