// Stand-in for Jade's FluidStorageProvider: only what this project calls.
package snownee.jade.addon.universal;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import snownee.jade.api.Accessor;
import snownee.jade.api.view.ClientViewGroup;
import snownee.jade.api.view.FluidView;
import snownee.jade.api.view.ViewGroup;

public enum FluidStorageProvider {
    INSTANCE;

    /**
     * Always empty in this stub; Jade gathers the target's fluid storage groups.
     */
    public List<ViewGroup<CompoundTag>> getGroups(ServerPlayer player, ServerLevel level, Object target, boolean showDetails) {
        return List.of();
    }

    public List<ClientViewGroup<FluidView>> getClientGroups(Accessor<?> accessor, List<ViewGroup<CompoundTag>> groups) {
        return List.of();
    }
}
