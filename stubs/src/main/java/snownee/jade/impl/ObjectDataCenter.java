// Stand-in for Jade's ObjectDataCenter: only what this project calls.
package snownee.jade.impl;

public class ObjectDataCenter {
}
