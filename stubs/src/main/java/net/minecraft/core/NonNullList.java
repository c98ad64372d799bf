// Stand-in for net.minecraft.core.NonNullList: only what this project calls.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NonNullList<E> extends AbstractList<E> {
    /** of(default, elements) */
    @SafeVarargs
    public static <E> NonNullList<E> m_122783_(E defaultValue, E... elements) {
        // Copies the elements into a growable ArrayList, so add and remove work here; Minecraft
        // wraps the array directly, giving a fixed-size list.
        return new NonNullList<>(new java.util.ArrayList<>(java.util.Arrays.asList(elements)), defaultValue);
    }
    /** createWithCapacity */
    public static <E> NonNullList<E> m_182647_(int capacity) {
        return new NonNullList<>(new java.util.ArrayList<>(capacity), null);
    }
    private final List<E> list;
    private final E defaultValue;

    protected NonNullList(List<E> list, E defaultValue) {
        this.list = list;
        this.defaultValue = defaultValue;
    }

    public static <E> NonNullList<E> m_122779_() {
        return new NonNullList<>(new ArrayList<>(), null);
    }

    @SuppressWarnings("unchecked")
    public static <E> NonNullList<E> m_122780_(int size, E defaultValue) {
        Object[] values = new Object[size];
        Arrays.fill(values, defaultValue);
        return new NonNullList<>(Arrays.asList((E[]) values), defaultValue);
    }

    @Override
    public E get(int index) {
        return list.get(index);
    }

    @Override
    public E set(int index, E value) {
        if (value == null) throw new NullPointerException();
        return list.set(index, value);
    }

    @Override
    public void add(int index, E value) {
        // Accepts null here; Minecraft's add rejects a null element just as set does.
        list.add(index, value);
    }

    @Override
    public E remove(int index) {
        return list.remove(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void clear() {
        if (defaultValue == null) {
            list.clear();
        } else {
            for (int i = 0; i < size(); i++) list.set(i, defaultValue);
        }
    }
}
