// Stand-in for net.minecraft.world.entity.decoration.Painting: only what this project calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Painting extends HangingEntity {
    public Painting(EntityType<? extends Painting> type, Level level) {
        super(type, level);
    }

    /** getVariant */
    public Holder<PaintingVariant> m_28554_() {
        // Always null in this stub, unlike Minecraft, which returns the stored variant holder.
        return null;
    }
}
