package com.wellevo.linggango.linggango_tweaks.machinery.model;

/**
 * A multiblock structure a controller can form: its id, its display name and the number of recipes
 * it runs in parallel (0 or less leaves the limit to the controller model).
 */
public record StructureModel(String id, String name, int maxParallelRecipes) {
}
