// Stand-in for Covenant of the Seven's MelodiousHarmonyEvents: only what this project calls.
package net.llenzzz.covenant_of_the_seven.events.item.virtue;

public class MelodiousHarmonyEvents {
}
