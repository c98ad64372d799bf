// Stand-in for net.minecraft.world.level.block.state.StateDefinition: only what this project calls.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import net.minecraft.world.level.block.state.properties.Property;

/** Interns one state per value combination, built on demand. */
public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final O owner;
    private final Map<String, Property<?>> properties;
    private final Factory<O, S> factory;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();
    private final S any;

    protected StateDefinition(O owner, Map<String, Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = properties;
        this.factory = factory;
        Map<Property<?>, Comparable<?>> first = new LinkedHashMap<>();
        for (Property<?> p : properties.values()) first.put(p, p.m_6908_().iterator().next());
        this.any = state(first);
    }

    /**
     * States are made on first request and cached by their value map, while Minecraft builds all
     * of them up front.
     */
    private S state(Map<Property<?>, Comparable<?>> values) {
        ImmutableMap<Property<?>, Comparable<?>> key = ImmutableMap.copyOf(values);
        S s = states.get(key);
        if (s == null) {
            s = factory.create(owner, key);
            s.lookup = this::state;
            states.put(key, s);
        }
        return s;
    }

    public S m_61090_() {
        return any;
    }

    public Collection<Property<?>> m_61092_() {
        return properties.values();
    }

    public Property<?> m_61081_(String name) {
        return properties.get(name);
    }

    public ImmutableList<S> m_61056_() {
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : properties.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos) {
                for (Comparable<?> v : p.m_6908_()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        ImmutableList.Builder<S> out = ImmutableList.builder();
        for (Map<Property<?>, Comparable<?>> c : combos) out.add(state(c));
        return out.build();
    }

    public interface Factory<O, S> {
        S create(O owner, ImmutableMap<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> m_61104_(Property<?>... props) {
            for (Property<?> p : props) {
                if (properties.containsKey(p.m_61708_()) && properties.get(p.m_61708_()) != p) {
                    throw new IllegalArgumentException("Duplicate property name " + p.m_61708_() + " in " + owner);
                }
                properties.put(p.m_61708_(), p);
            }
            return this;
        }

        public StateDefinition<O, S> m_61101_(Function<O, S> defaultState, Factory<O, S> factory) {
            // The defaultState function is unused here; Minecraft passes it into the definition.
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
