// Stand-in for dev.kosmx.playerAnim.core.util.Pair: only what this project calls.
package dev.kosmx.playerAnim.core.util;

public class Pair<L, R> {
    private final L left;
    private final R right;

    public Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public L getLeft() { return left; }
    public R getRight() { return right; }
}
