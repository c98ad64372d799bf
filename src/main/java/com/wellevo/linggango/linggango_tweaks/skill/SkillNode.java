package com.wellevo.linggango.linggango_tweaks.skill;

import net.minecraft.world.item.Item;

/**
 * One node of a skill tree: identity, position, icon and text keys.
 */
public interface SkillNode {

    String id();

    int ordinal();

    int x();

    int y();

    Item icon();

    int iconIndex();

    float iconScale();

    /** Level cap of the node. */
    int maxLevel();

    String titleKey();

    String descKey();

    /** Text key for the given rank line. */
    String rankKey(int level);

    /** Text key of the rank effect. */
    String effectKey();
}
