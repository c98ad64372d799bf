// Stand-in for net.minecraft.client.gui.components.toasts.SystemToast: only what this project calls.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public class SystemToast implements Toast {
    public static SystemToast m_94847_(net.minecraft.client.Minecraft minecraft, SystemToastIds id, Component title, Component message) {
        return new SystemToast(id, title, message);
    }

    private final SystemToastIds id;
    private final Component title;
    private final Component message;

    public SystemToast(SystemToastIds id, Component title, Component message) {
        this.id = id;
        this.title = title;
        this.message = message;
    }

    public enum SystemToastIds {
        TUTORIAL_HINT, NARRATOR_TOGGLE, WORLD_BACKUP, PACK_LOAD_FAILURE, WORLD_ACCESS_FAILURE, PACK_COPY_FAILURE, PERIODIC_NOTIFICATION, UNSECURE_SERVER_WARNING
    }
}