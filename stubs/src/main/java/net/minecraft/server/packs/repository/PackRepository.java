// Stand-in for net.minecraft.server.packs.repository.PackRepository: only what this project calls.
package net.minecraft.server.packs.repository;

public class PackRepository {
}
