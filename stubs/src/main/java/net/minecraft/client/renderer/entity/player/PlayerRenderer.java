// Stand-in for net.minecraft.client.renderer.entity.player.PlayerRenderer: only what this project calls.
package net.minecraft.client.renderer.entity.player;

/** The player's renderer; this project only hooks its setupRotations with a mixin. */
public class PlayerRenderer {
}
