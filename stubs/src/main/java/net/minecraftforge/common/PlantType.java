// Stand-in for Forge's PlantType: only what this project calls.
package net.minecraftforge.common;

public final class PlantType {
    public static final PlantType PLAINS = new PlantType("plains");
    public static final PlantType DESERT = new PlantType("desert");
    public static final PlantType BEACH = new PlantType("beach");
    public static final PlantType WATER = new PlantType("water");
    public static final PlantType NETHER = new PlantType("nether");

    private final String name;

    /**
     * No get(name) here; Forge's PlantType.get creates any named type.
     */
    private PlantType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
