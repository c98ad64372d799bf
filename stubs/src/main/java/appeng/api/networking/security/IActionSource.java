// Stand-in for AE2's IActionSource: only what this project calls.
package appeng.api.networking.security;

public interface IActionSource {
}
