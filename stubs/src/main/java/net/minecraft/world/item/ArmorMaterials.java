// Stand-in for net.minecraft.world.item.ArmorMaterials: only what this project calls.
package net.minecraft.world.item;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.crafting.Ingredient;

public enum ArmorMaterials implements ArmorMaterial {
    LEATHER("leather"), CHAIN("chainmail"), IRON("iron"), GOLD("gold"), DIAMOND("diamond"), TURTLE("turtle"),
    NETHERITE("netherite");

    private final String name;

    ArmorMaterials(String name) {
        this.name = name;
    }

    /**
     * All numbers here are zero and the repair ingredient null, unlike Minecraft's per-material
     * values.
     */
    @Override public int m_266425_(ArmorItem.Type type) { return 0; }
    @Override public int m_7366_(ArmorItem.Type type) { return 0; }
    @Override public int m_6646_() { return 0; }
    @Override public SoundEvent m_7344_() { return SoundEvents.f_11678_; }
    @Override public Ingredient m_6230_() { return null; }
    @Override public String m_6082_() { return name; }
    @Override public float m_6651_() { return 0.0F; }
    @Override public float m_6649_() { return 0.0F; }
}
