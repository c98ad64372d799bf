/*
 * Two pseudo mixins connect FTB Quests to the extra rows exposed through RowInventory.lt$extra.
 * Submit runs after ItemTask.submitTask and offers each extra-row stack to the task's insert,
 * writing back whatever remains. Summary runs after buildInventorySummary and appends the
 * non-empty extra-row stacks to the static summary map and list. Because the mixins are marked
 * @Pseudo, they target the FTB Quests classes by name.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.inventory;

import com.wellevo.linggango.linggango_tweaks.inventory.RowInventory;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * FTB Quests hooks that let item tasks see and consume the stacks in the player's extra rows.
 */
public final class FtbQuestsMixins {

    private FtbQuestsMixins() {
    }

    /**
     * After a regular submit, also feeds the player's extra rows into a resource-consuming item task.
     */
    @Pseudo
    @Mixin(targets = "dev.ftb.mods.ftbquests.quest.task.ItemTask", remap = false)
    public abstract static class Submit {

        /**
         * True when the task's quest is not sequential, or the task is first or its predecessor is complete.
         */
        @Unique
        private static boolean inSequence(TeamData teamData, Task task) {
            // Example: in a sequential quest with tasks A, B and C, B is in sequence only when A
            // is completed, and A always is. A task missing from the list gets index -1 and
            // returns false.
            Quest quest = task.getQuest();
            if (!quest.getRequireSequentialTasks()) return true;
            List<Task> tasks = quest.getTasksAsList();
            int index = tasks.indexOf(task);
            return index >= 0 && (index == 0 || teamData.isCompleted(tasks.get(index - 1)));
        }

        @Shadow
        public abstract boolean consumesResources();

        @Shadow
        public abstract boolean isTaskScreenOnly();

        @Shadow
        public abstract ItemStack insert(TeamData data, ItemStack stack, boolean simulate);

        @Inject(method = "submitTask(Ldev/ftb/mods/ftbquests/quest/TeamData;Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/world/item/ItemStack;)V", at = @At("TAIL"))
        private void lt$submitExtras(TeamData teamData, ServerPlayer player, ItemStack craftedItem,
                                     CallbackInfo ci) {
            Task self = (Task) (Object) this;
            // Besides the crafted-item check, the hook leaves screen-only tasks, tasks that do not
            // consume resources, completed tasks and out-of-sequence tasks alone.
            if (!craftedItem.m_41619_() || isTaskScreenOnly() || !consumesResources()
                    || teamData.isCompleted(self) || !inSequence(teamData, self)) return;
            NonNullList<ItemStack> extra = ((RowInventory) player.m_150109_()).lt$extra();
            boolean changed = false;
            for (int i = 0; i < extra.size(); i++) {
                ItemStack stack = extra.get(i);
                // With simulate set to false, insert really consumes from the stack. Any returned
                // object other than the one passed in counts as a change, and the slot takes the
                // remainder or the empty stack constant.
                ItemStack rest = insert(teamData, stack, false);
                if (stack != rest) {
                    changed = true;
                    extra.set(i, rest.m_41619_() ? ItemStack.f_41583_ : rest);
                }
            }
            // After the loop, the inventory and the player's menu are notified once, and only if
            // some slot changed.
            if (changed) {
                player.m_150109_().m_6596_();
                player.f_36096_.m_38946_();
            }
        }
    }

    /**
     * Adds the stacks in the player's extra rows to FTB Quests' inventory summary.
     */
    @Pseudo
    @Mixin(targets = "dev.ftb.mods.ftbquests.util.FTBQuestsInventoryListener", remap = false)
    public abstract static class Summary {

        /**
         * The static map from item to stacks and the flat stack list that buildInventorySummary
         * fills. This hook runs at TAIL, so extra-row entries follow the regular inventory
         * entries.
         */
        @Shadow
        @Final
        private static Map<Item, List<ItemStack>> inventorySummaryCache;
        @Shadow
        @Final
        private static List<ItemStack> nonEmptyStacks;

        @Inject(
                method = "buildInventorySummary(Lnet/minecraft/server/level/ServerPlayer;)V",
                at = @At("TAIL")
        )
        private static void lt$extras(ServerPlayer player, CallbackInfo ci) {
            // Empty stacks are skipped. An item's list is created the first time that item is
            // seen, and each stack reference is added to both collections.
            for (ItemStack stack : ((RowInventory) player.m_150109_()).lt$extra()) {
                if (stack.m_41619_()) continue;
                List<ItemStack> list = inventorySummaryCache.get(stack.m_41720_());
                if (list == null) {
                    list = new ArrayList<>();
                    inventorySummaryCache.put(stack.m_41720_(), list);
                }
                list.add(stack);
                nonEmptyStacks.add(stack);
            }
        }
    }
}
