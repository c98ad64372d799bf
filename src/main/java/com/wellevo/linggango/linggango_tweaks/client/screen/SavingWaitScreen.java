package com.wellevo.linggango.linggango_tweaks.client.screen;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.GenericDirtMessageScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * A message screen shown while waiting on a save, with an optional Cancel
 * button chosen by the caller.
 */
public class SavingWaitScreen extends GenericDirtMessageScreen {

    private final boolean cancellable;

    /** Set from the cancel handler and polled by the caller. */
    private volatile boolean cancelled;

    public SavingWaitScreen(Component message, boolean cancellable) {
        super(message);
        this.cancellable = cancellable;
    }

    /** True once a cancellable screen was cancelled or closed. */
    public boolean cancelled() {
        return cancelled;
    }

    @Override
    protected void m_7856_() {
        // Without cancel there is no button at all; both styles place it 105 from the right and 25
        // from the bottom at 100 by 20.
        if (!cancellable) return;
        if (Frost.on()) {
            m_142416_(new Frost.Button(f_96543_ - 105, f_96544_ - 25, 100, 20,
                    CommonComponents.f_130660_.getString(), false, b -> m_7379_()));
        } else {
            m_142416_(Button.m_253074_(CommonComponents.f_130660_, b -> m_7379_())
                    .m_252987_(f_96543_ - 105, f_96544_ - 25, 100, 20)
                    .m_253136_());
        }
    }

    /**
     * Escape closes the screen only when it is cancellable, and then it goes through the same
     * close handler as the button.
     */
    @Override
    public boolean m_6913_() {
        return cancellable;
    }

    @Override
    public void m_7379_() {
        // A screen built without Cancel ignores close requests, so the waiting caller keeps
        // polling until the save ends.
        if (cancellable) cancelled = true;
    }
}
