// Stand-in for Jade's IEntityComponentProvider: only what this project calls.
package snownee.jade.api;

public interface IEntityComponentProvider extends IComponentProvider<EntityAccessor> {
}