// Stand-in for Punchy's PunchyTuningConfig: only what this project calls.
package punchy.config;

public class PunchyTuningConfig {
    public static class Data {
    }
}
