/*
 * Lets the chapter lock mixins read the chapter behind a chapter tab button by casting the button
 * to this interface.
 */
package com.wellevo.linggango.linggango_tweaks.questguard.mixin;

import dev.ftb.mods.ftbquests.client.gui.quests.ChapterPanel;
import dev.ftb.mods.ftbquests.quest.Chapter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = ChapterPanel.ChapterButton.class, remap = false)
public interface ChapterButtonAccessor {

    /**
     * The field name is used as is, without remapping.
     */
    @Accessor(value = "chapter", remap = false)
    Chapter linggango$chapter();
}
