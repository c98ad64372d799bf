// Stand-in for net.minecraft.client.gui.components.BossHealthOverlay: only what this project calls.
package net.minecraft.client.gui.components;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BossHealthOverlay {
    /** events (read through the project's accessor mixin) */
    final Map<UUID, LerpingBossEvent> events = new LinkedHashMap<>();
}
