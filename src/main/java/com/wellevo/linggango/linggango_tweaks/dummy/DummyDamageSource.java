/*
 * Damage source for the sparring dummy's strikes that records the dummy's speed when it is
 * created. It builds the death message from one of MESSAGES variants, picked randomly on each
 * call, with the killed entity's m_5446_ and that speed's lang key as arguments.
 */
package com.wellevo.linggango.linggango_tweaks.dummy;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Death messages naming the dummy's speed at the time of the strike.
 */
public final class DummyDamageSource extends DamageSource {
    /** Death message variants, lang keys death.attack.linggango_tweaks.sparring_dummy.0-11. */
    public static final int MESSAGES = 12;

    /**
     * Captured at construction, so changing the speed afterwards does not change the message.
     */
    private final int speed;

    DummyDamageSource(Holder<DamageType> type, SparringDummy dummy) {
        super(type, dummy);
        this.speed = dummy.speed();
    }

    @Override
    public Component m_6157_(LivingEntity killed) {
        return Component.m_237110_("death.attack.linggango_tweaks.sparring_dummy." + killed.m_217043_().m_188503_(MESSAGES),
                killed.m_5446_(), Component.m_237115_(SparringDummy.speedKey(speed)));
    }
}
