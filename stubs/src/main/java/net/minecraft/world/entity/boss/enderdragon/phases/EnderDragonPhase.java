// Stand-in for net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase: only what this project calls.
package net.minecraft.world.entity.boss.enderdragon.phases;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

public class EnderDragonPhase<T extends DragonPhaseInstance> {
    /**
     * Only four phases exist in this stub, so ids run 0 to 3, DYING gets 3 and m_31406_ gives 4,
     * unlike Minecraft, which has eleven phases with DYING at 9.
     */
    private static final List<EnderDragonPhase<?>> PHASES = new ArrayList<>();
    /** HOLDING_PATTERN */
    public static final EnderDragonPhase<AbstractDragonPhaseInstance> f_31377_ = m_31402_(AbstractDragonPhaseInstance.class, "HoldingPattern");
    /** STRAFE_PLAYER */
    public static final EnderDragonPhase<AbstractDragonPhaseInstance> f_31378_ = m_31402_(AbstractDragonPhaseInstance.class, "StrafePlayer");
    /** LANDING_APPROACH */
    public static final EnderDragonPhase<AbstractDragonPhaseInstance> f_31379_ = m_31402_(AbstractDragonPhaseInstance.class, "LandingApproach");
    /** DYING */
    public static final EnderDragonPhase<AbstractDragonPhaseInstance> f_31386_ = m_31402_(AbstractDragonPhaseInstance.class, "Dying");

    private final Class<? extends DragonPhaseInstance> instanceClass;
    private final int id;
    private final String name;

    private EnderDragonPhase(int id, Class<? extends DragonPhaseInstance> instanceClass, String name) {
        this.id = id;
        this.instanceClass = instanceClass;
        this.name = name;
    }

    /** create: registers a new phase type under the next id */
    public static <T extends DragonPhaseInstance> EnderDragonPhase<T> m_31402_(Class<T> instanceClass, String name) {
        EnderDragonPhase<T> phase = new EnderDragonPhase<>(PHASES.size(), instanceClass, name);
        PHASES.add(phase);
        return phase;
    }

    /** getById */
    public static EnderDragonPhase<?> m_31398_(int id) {
        return id < 0 || id >= PHASES.size() ? f_31377_ : PHASES.get(id);
    }

    /** getCount */
    public static int m_31406_() {
        return PHASES.size();
    }

    /** getId */
    public int m_31405_() {
        return id;
    }

    /** createInstance: null for the vanilla phases, which have no stand-in class */
    public DragonPhaseInstance m_31400_(EnderDragon dragon) {
        if (java.lang.reflect.Modifier.isAbstract(instanceClass.getModifiers())) return null;
        try {
            return instanceClass.getConstructor(EnderDragon.class).newInstance(dragon);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return name + " (#" + id + ")";
    }
}
