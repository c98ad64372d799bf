// Stand-in for Jade's PluginConfig: only what this project calls.
package snownee.jade.impl.config;

public class PluginConfig {
}
