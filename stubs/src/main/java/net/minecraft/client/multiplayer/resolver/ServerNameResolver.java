// Stand-in for net.minecraft.client.multiplayer.resolver.ServerNameResolver: only what this project calls.
package net.minecraft.client.multiplayer.resolver;

public class ServerNameResolver {
}
