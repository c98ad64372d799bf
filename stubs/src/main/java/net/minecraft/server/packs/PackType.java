// Stand-in for net.minecraft.server.packs.PackType: only what this project calls.
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES, SERVER_DATA
}
