// Stand-in for net.bettercombat.api.EntityPlayer_BetterCombat: only what this project calls.
package net.bettercombat.api;

public interface EntityPlayer_BetterCombat {
    AttackHand getCurrentAttack();
}
