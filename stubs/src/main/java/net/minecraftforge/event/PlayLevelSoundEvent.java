// Stand-in for net.minecraftforge.event.PlayLevelSoundEvent: only what this project calls.
package net.minecraftforge.event;

public class PlayLevelSoundEvent extends net.minecraftforge.eventbus.api.Event {
    private final net.minecraft.world.level.Level level;
    private net.minecraft.core.Holder<net.minecraft.sounds.SoundEvent> sound;
    private final float originalVolume, originalPitch;

    /**
     * Forge's constructor also takes the SoundSource between sound and volume.
     */
    public PlayLevelSoundEvent(net.minecraft.world.level.Level level, net.minecraft.core.Holder<net.minecraft.sounds.SoundEvent> sound, float volume, float pitch) {
        this.level = level;
        this.sound = sound;
        this.originalVolume = volume;
        this.originalPitch = pitch;
    }

    @Override public boolean isCancelable() { return true; }
    public net.minecraft.world.level.Level getLevel() { return level; }
    public net.minecraft.core.Holder<net.minecraft.sounds.SoundEvent> getSound() { return sound; }
    public float getOriginalVolume() { return originalVolume; }
    public float getOriginalPitch() { return originalPitch; }

    public static class AtPosition extends PlayLevelSoundEvent {
        private final net.minecraft.world.phys.Vec3 position;

        public AtPosition(net.minecraft.world.level.Level level, net.minecraft.world.phys.Vec3 position, net.minecraft.core.Holder<net.minecraft.sounds.SoundEvent> sound, float volume, float pitch) {
            super(level, sound, volume, pitch);
            this.position = position;
        }

        public net.minecraft.world.phys.Vec3 getPosition() { return position; }
    }
}
