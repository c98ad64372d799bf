// Stand-in for dev.xkmc.l2hostility.content.logic.MobDifficultyCollector: only what this project calls.
package dev.xkmc.l2hostility.content.logic;

public class MobDifficultyCollector {
    private int bonusLevel;

    public void acceptBonusLevel(int level) {
        this.bonusLevel += level;
    }

    public int getBonusLevel() {
        return bonusLevel;
    }
}
