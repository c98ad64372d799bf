// Stand-in for net.minecraft.world.level.block.state.properties.Property: only what this project calls.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * Equality here is identity; Minecraft compares name, class and values.
 */
public class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;
    protected final List<T> values = new ArrayList<>();

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String m_61708_() {
        return name;
    }

    public Class<T> m_61709_() {
        return clazz;
    }

    public Collection<T> m_6908_() {
        return values;
    }

    public String m_6940_(T value) {
        return value.toString();
    }

    @Override
    public String toString() {
        return name;
    }
}
