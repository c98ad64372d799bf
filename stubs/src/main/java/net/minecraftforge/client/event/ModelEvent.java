// Stand-in for net.minecraftforge.client.event.ModelEvent: only what this project calls.
package net.minecraftforge.client.event;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.client.resources.model.BakedModel;
import java.util.Set;
import java.util.Map;
import java.util.LinkedHashSet;
import java.util.HashMap;

public abstract class ModelEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {

    public static class RegisterAdditional extends ModelEvent {
        /**
         * Only collects the names, while Forge loads each model added here.
         */
        private final Set<ResourceLocation> models = new LinkedHashSet<>();

        public void register(ResourceLocation model) {
            models.add(model);
        }
    }
    public static class ModifyBakingResult extends ModelEvent {
        /**
         * Starts empty, while Forge's map holds every model the game just baked.
         */
        private final Map<ResourceLocation, BakedModel> models = new HashMap<>();

        public Map<ResourceLocation, BakedModel> getModels() {
            return models;
        }
    }
    public static class BakingCompleted extends ModelEvent {
        private final Map<ResourceLocation, BakedModel> models;

        public BakingCompleted(Map<ResourceLocation, BakedModel> models) {
            this.models = models;
        }

        public Map<ResourceLocation, BakedModel> getModels() {
            return models;
        }
    }
}
