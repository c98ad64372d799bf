// Stand-in for net.minecraftforge.client.model.data.ModelData: only what this project calls.
package net.minecraftforge.client.model.data;
import java.util.Map;
import java.util.HashMap;

public class ModelData {

    public static final ModelData EMPTY = new ModelData(new HashMap<>());
    private final Map<ModelProperty<?>, Object> properties;
    private ModelData(Map<ModelProperty<?>, Object> properties) {
        this.properties = properties;
    }
    public static Builder builder() {
        return new Builder(new HashMap<>());
    }
    @SuppressWarnings("unchecked")
    public <T> T get(ModelProperty<T> property) {
        return (T) properties.get(property);
    }
    public Builder derive() {
        return new Builder(new HashMap<>(properties));
    }
    public static final class Builder {
        private final Map<ModelProperty<?>, Object> properties;

        private Builder(Map<ModelProperty<?>, Object> properties) {
            this.properties = properties;
        }

        public <T> Builder with(ModelProperty<T> property, T value) {
            // No check of the value against the property here, while Forge's builder checks it and
            // throws on an invalid value.
            properties.put(property, value);
            return this;
        }

        public ModelData build() {
            return new ModelData(properties);
        }
    }
}
