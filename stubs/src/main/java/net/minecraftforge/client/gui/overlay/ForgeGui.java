// Stand-in for Forge's ForgeGui: only what this project calls.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui extends net.minecraft.client.gui.Gui {
    public int leftHeight;
    public int rightHeight;

    public ForgeGui(net.minecraft.client.Minecraft minecraft) {
        super(minecraft);
    }

    public boolean shouldDrawSurvivalElements() {
        // Always true here, while Forge checks the game mode and the camera entity.
        return true;
    }
}
