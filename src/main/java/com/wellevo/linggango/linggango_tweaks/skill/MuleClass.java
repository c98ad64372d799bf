/*
 * Provides the Pack Mule class's single active skill. It opens the player's own ender chest
 * inventory in a chest menu, plays the ender chest sound and starts the cooldown at once.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.class_api.feature.ClassSkill;
import com.wellevo.linggango.class_api.feature.FeatureContext;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ChestMenu;

/**
 * Class: Pack Mule
 * ID: {@code pack_mule}
 *
 * <ul>
 *   <li><b>Active Skills:</b>
 *     <ul>
 *       <li><b>Stash:</b> opens the player's ender chest.</li>
 *     </ul>
 *   </li>
 * </ul>
 */
public final class MuleClass {

    public static final String ID = "pack_mule";

    private MuleClass() {
    }

    static void register() {
        ClassFeatures.registerSkill(SkillManager.id("stash"), new Stash());
    }

    private static final class Stash implements ClassSkill {
        @Override
        public boolean activate(FeatureContext ctx) {
            ServerPlayer player = ctx.player();
            // The provider's factory receives the opening player p and backs the chest menu with
            // that player's ender chest contents, titled with the vanilla ender chest translation
            // key.
            player.m_5893_(new SimpleMenuProvider(
                    (id, inventory, p) -> ChestMenu.m_39237_(id, inventory, p.m_36327_()),
                    Component.m_237115_("container.enderchest")));
            SkillManager.playCustomSound(player, "minecraft:block.ender_chest.open", 0.8f, 1.0f);
            // The cooldown starts as soon as the menu opens, and activation never reports failure.
            ctx.startCooldown();
            return true;
        }
    }
}
