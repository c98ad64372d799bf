// Stand-in for net.minecraft.world.entity.OwnableEntity: only what this project calls.
package net.minecraft.world.entity;

public interface OwnableEntity {

    /**
     * Always null; Minecraft looks the owner up by UUID.
     */
    default net.minecraft.world.entity.LivingEntity m_269323_() {
        return null;
    }

    /** getOwnerUUID */
    default java.util.UUID m_21805_() {
        return null;
    }
}
