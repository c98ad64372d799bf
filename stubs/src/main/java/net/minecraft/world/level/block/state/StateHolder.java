// Stand-in for net.minecraft.world.level.block.state.StateHolder: only what this project calls.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.google.common.collect.ImmutableMap;

import net.minecraft.world.level.block.state.properties.Property;

/** Holds property values; setValue returns the interned state of the owner's definition. */
public class StateHolder<O, S> {
    protected final O f_61112_;
    private final ImmutableMap<Property<?>, Comparable<?>> values;
    Function<Map<Property<?>, Comparable<?>>, S> lookup;

    protected StateHolder(O owner, ImmutableMap<Property<?>, Comparable<?>> values) {
        this.f_61112_ = owner;
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + f_61112_);
        }
        return (T) value;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + f_61112_);
        }
        if (value.equals(values.get(property))) return (S) this;
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        // Unlike Minecraft, which throws IllegalArgumentException when the value is not one of the
        // property's possible values, this stub skips that check and passes any value to lookup.
        return lookup.apply(changed);
    }

    public <T extends Comparable<T>> S m_61122_(Property<T> property) {
        T current = m_61143_(property);
        Collection<T> all = property.m_6908_();
        Iterator<T> it = all.iterator();
        while (it.hasNext()) {
            if (it.next().equals(current)) {
                return m_61124_(property, it.hasNext() ? it.next() : all.iterator().next());
            }
        }
        return m_61124_(property, all.iterator().next());
    }

    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    public Collection<Property<?>> m_61147_() {
        return values.keySet();
    }

    @Override
    public String toString() {
        return f_61112_ + "" + values;
    }
}
