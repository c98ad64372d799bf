// Stand-in for Punchy's AnimationClip: only what this project calls.
package punchy.client.animation.data;

public class AnimationClip {
    private final String name;

    public AnimationClip(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
