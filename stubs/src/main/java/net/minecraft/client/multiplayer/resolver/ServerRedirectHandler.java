// Stand-in for net.minecraft.client.multiplayer.resolver.ServerRedirectHandler: only what this project calls.
package net.minecraft.client.multiplayer.resolver;

public interface ServerRedirectHandler {
}
