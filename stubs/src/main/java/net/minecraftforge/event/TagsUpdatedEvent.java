// Stand-in for net.minecraftforge.event.TagsUpdatedEvent: only what this project calls.
package net.minecraftforge.event;

public class TagsUpdatedEvent extends net.minecraftforge.eventbus.api.Event {
    private net.minecraft.core.RegistryAccess registryAccess;
    /**
     * Always null here; Forge returns the registry access given at construction.
     */
    public net.minecraft.core.RegistryAccess getRegistryAccess() {
        return registryAccess;
    }
    private final UpdateCause cause;

    public TagsUpdatedEvent(UpdateCause cause) {
        this.cause = cause;
    }

    public UpdateCause getUpdateCause() {
        return cause;
    }

    public enum UpdateCause {
        SERVER_DATA_LOAD, CLIENT_PACKET_RECEIVED
    }
}
