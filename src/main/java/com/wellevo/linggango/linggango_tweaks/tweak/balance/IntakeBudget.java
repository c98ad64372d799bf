/*
 * Keeps an immutable budget that refills by ratePerTick per elapsed tick up to burst, plus a
 * refund pool that heal fills up to burst. take spends the refund pool first and then the budget.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.balance;

public final class IntakeBudget {

    public record State(float budget, float refund, long tick) {}

    public record Result(float dealt, State state) {}

    private IntakeBudget() {}

    public static State fresh(float burst, long tick) {
        return new State(burst, 0f, tick);
    }

    public static Result take(State state, float amount, float ratePerTick, float burst, long tick) {
        float budget = Math.min(burst, state.budget() + ratePerTick * Math.max(0L, tick - state.tick()));
        float refund = Math.min(burst, state.refund());

        // Example: budget 4, rate 1, burst 10, three ticks later gives 7. With refund 2, an amount
        // of 12 deals 9 and leaves both pools at 0.
        float dealt = Math.min(Math.max(amount, 0f), budget + refund);
        float fromRefund = Math.min(dealt, refund);
        return new Result(dealt, new State(budget - (dealt - fromRefund), refund - fromRefund, tick));
    }

    public static State heal(State state, float healed, float burst) {
        return new State(state.budget(), Math.min(burst, state.refund() + Math.max(healed, 0f)), state.tick());
    }
}
