// Stand-in for net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager: only what this project calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplateManager {
}
