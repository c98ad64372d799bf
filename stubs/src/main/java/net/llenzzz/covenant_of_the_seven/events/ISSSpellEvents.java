// Stand-in for Covenant of the Seven's ISSSpellEvents: only what this project calls.
package net.llenzzz.covenant_of_the_seven.events;

public class ISSSpellEvents {
}
