// Stand-in for com.wellevo.linggango.class_enhancement.client.ClientClassData: only what this project calls.
package com.wellevo.linggango.class_enhancement.client;

import java.util.ArrayList;
import java.util.List;

import com.wellevo.linggango.class_api.SkillState;

import net.minecraft.network.chat.Component;

public final class ClientClassData {
    private static final List<Component> MILESTONES = new ArrayList<>();
    private static final List<Boolean> REACHED = new ArrayList<>();
    private static SkillState skill = SkillState.NONE;

    private ClientClassData() {
    }

    public static List<Component> milestones() {
        return MILESTONES;
    }

    public static List<Boolean> reachedMilestones() {
        return REACHED;
    }

    public static int reached() {
        int n = 0;
        for (Boolean b : REACHED) if (b) n++;
        return n;
    }

    public static SkillState skill() {
        return skill;
    }
}
