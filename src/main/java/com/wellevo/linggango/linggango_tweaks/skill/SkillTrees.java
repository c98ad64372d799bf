package com.wellevo.linggango.linggango_tweaks.skill;

import java.util.List;

/**
 * Every skill tree, in the order the skill station shows them as tabs. A tree's index in
 * {@link #ALL} is its id on the wire.
 */
public final class SkillTrees {

    /**
     * Add new trees at the end. Inserting or reordering shifts every later index and changes the
     * ids both sides exchange.
     */
    public static final List<SkillTree> ALL = List.of(
            RollSkills.TREE, ParrySkills.TREE, ArtSkills.TREE, NecromancySkills.TREE);

    private SkillTrees() {
    }

    /** The tree with this index, or null for an index outside the list. */
    public static SkillTree byIndex(int index) {
        // Bounds check, so a bad index from the wire gives null instead of throwing.
        return index >= 0 && index < ALL.size() ? ALL.get(index) : null;
    }

    /** The tree's index in {@link #ALL}, or -1 for a tree not listed. */
    public static int indexOf(SkillTree tree) {
        return ALL.indexOf(tree);
    }
}
