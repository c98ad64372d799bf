// Stand-in for net.minecraftforge.client.event.RegisterParticleProvidersEvent: only what this project calls.
package net.minecraftforge.client.event;

public class RegisterParticleProvidersEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {
    private final java.util.Map<net.minecraft.core.particles.ParticleType<?>, net.minecraft.client.particle.ParticleEngine.SpriteParticleRegistration<?>> spriteSets = new java.util.LinkedHashMap<>();

    public <T extends net.minecraft.core.particles.ParticleOptions> void registerSpriteSet(net.minecraft.core.particles.ParticleType<T> type, net.minecraft.client.particle.ParticleEngine.SpriteParticleRegistration<T> registration) {
        // Forge hands sprite sets to the particle engine; here they are only mapped by type and
        // logged.
        spriteSets.put(type, registration);
        net.minecraftforge.fml.loading.LoadRecord.add("particle providers", net.minecraftforge.fml.loading.LoadRecord.idOf(net.minecraftforge.registries.ForgeRegistries.PARTICLE_TYPES, type));
    }

    /** The sprite-set registrations, by particle type. */
    public java.util.Map<net.minecraft.core.particles.ParticleType<?>, net.minecraft.client.particle.ParticleEngine.SpriteParticleRegistration<?>> getSpriteSets() {
        return spriteSets;
    }
}
