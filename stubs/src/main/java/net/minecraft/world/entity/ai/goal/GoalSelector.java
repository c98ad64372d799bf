// Stand-in for net.minecraft.world.entity.ai.goal.GoalSelector: only what this project calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class GoalSelector {
    private final List<Goal> goals = new ArrayList<>();

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        // Priority ignored; goals keep insertion order.
        goals.add(goal);
    }

    /** removeAllGoals(filter) */
    public void m_262460_(Predicate<Goal> filter) {
        goals.removeIf(filter);
    }
    /** removeAllGoals(filter), plain name */
    public void removeAllGoals(Predicate<Goal> filter) {
        m_262460_(filter);
    }
}
