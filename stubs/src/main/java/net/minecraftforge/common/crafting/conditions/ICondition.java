// Stand-in for Forge's ICondition: only what this project calls.
package net.minecraftforge.common.crafting.conditions;

public interface ICondition {
    interface IContext {
        IContext EMPTY = new IContext() {};
    }
}
