// Stand-in for net.minecraft.world.level.block.state.properties.EnumProperty: only what this project calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;

import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    protected EnumProperty(String name, Class<T> clazz, Collection<T> values) {
        super(name, clazz);
        // Minecraft rejects values sharing a serialized name; this stub does not check.
        this.values.addAll(values);
    }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> m_61587_(String name, Class<T> clazz) {
        return new EnumProperty<>(name, clazz, Arrays.asList(clazz.getEnumConstants()));
    }

    @Override
    public String m_6940_(T value) {
        return value.m_7912_();
    }
}
