package com.wellevo.linggango.linggango_tweaks.machinery.model;

/**
 * A kind of machine controller: its id (the key in ControllerLoader.CONTROLLER_MODELS), its
 * display name and how many recipes it runs in parallel when its structure sets no limit
 * (0 or less means no limit of its own).
 */
public record ControllerModel(String id, String name, int maxParallelRecipes) {
}
