// Stand-in for Jade's Theme: only what this project calls.
package snownee.jade.api.theme;

import net.minecraft.resources.ResourceLocation;

public class Theme {
    public ResourceLocation id;
    public int backgroundColor;
    public int[] borderColor = new int[4];
    public int titleColor;
    public int normalColor;
    public int infoColor;
    public int successColor;
    public int warningColor;
    public int dangerColor;
    public int failureColor;
    public int boxBorderColor;
    public int itemAmountColor;
    public int bottomProgressNormalColor;
    public boolean textShadow;
    public boolean lightColorScheme;
    public int[] padding = new int[4];
    public Boolean squareBorder;
}