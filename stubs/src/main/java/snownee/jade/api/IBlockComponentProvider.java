// Stand-in for Jade's IBlockComponentProvider: only what this project calls.
package snownee.jade.api;

public interface IBlockComponentProvider extends IComponentProvider<BlockAccessor> {
}