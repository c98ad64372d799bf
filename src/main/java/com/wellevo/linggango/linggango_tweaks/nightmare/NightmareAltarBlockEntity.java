package com.wellevo.linggango.linggango_tweaks.nightmare;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoBlocks;
import com.wellevo.linggango.linggango_tweaks.skill.Lessons;

import dev.xkmc.l2hostility.content.traits.base.MobTrait;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

/**
 * Holds up to {@link #SLOTS} trait offerings and summons the nightmare version of a boss the
 * player has beaten. Only the first {@code NIGHTMARE_MAX_TRAITS} slots accept offerings
 * ({@link #offered()} counts the occupied slots).
 */
public class NightmareAltarBlockEntity extends BlockEntity implements MenuProvider {

    public static final int SLOTS = 8;

    /** Registry id of the selected boss, or "" for none. Saved to NBT. */
    private String boss = "";

    private final ItemStackHandler offerings = new ItemStackHandler(SLOTS) {
        @Override
        public int getSlotLimit(int slot) {
            // One item per slot, so each occupied slot counts as exactly one offering and one
            // summon input.
            return 1;
        }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            // Slots at or past the configured maximum reject everything, so the number of
            // offerings never exceeds the config even though the handler always has SLOTS slots.
            if (slot >= TweaksConfig.NIGHTMARE_MAX_TRAITS.get()) return false;
            MobTrait trait = Nightmare.traitOf(stack);
            if (trait == null) return false;
            // A trait may be offered at most as many times as its max level.
            int rank = 0;
            // The slot being filled is skipped, so replacing a stack with the same trait is not
            // counted against itself; e.g. max level 3 with that trait in two other slots still
            // gives rank 2 and is accepted.
            for (int i = 0; i < getSlots(); i++)
                if (i != slot && Nightmare.traitOf(getStackInSlot(i)) == trait) rank++;
            return rank < trait.getMaxLevel();
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Marks the block entity dirty so that offering changes are saved.
            m_6596_();
        }
    };

    public NightmareAltarBlockEntity(BlockPos pos, BlockState state) {
        super(LinggangoBlocks.NIGHTMARE_ALTAR_BE.get(), pos, state);
    }

    public ItemStackHandler offerings() {
        return offerings;
    }

    public String boss() {
        return boss;
    }

    /** Number of occupied trait slots - each one a summon input. */
    public int offered() {
        int n = 0;
        for (int i = 0; i < offerings.getSlots(); i++)
            if (!offerings.getStackInSlot(i).m_41619_()) n++;
        return n;
    }

    /** Distinct traits currently offered and how many slots carry each. */
    public Map<MobTrait, Integer> traits() {
        Map<MobTrait, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < offerings.getSlots(); i++) {
            MobTrait t = Nightmare.traitOf(offerings.getStackInSlot(i));
            // A LinkedHashMap keeps slot order, and slots holding no trait item are skipped.
            if (t != null) out.merge(t, 1, Integer::sum);
        }
        return out;
    }

    /** {@code index} selects from the server-authoritative list of beaten bosses (the menu sends an index,
     *  never a raw id; summon re-checks the selection anyway). */
    public void select(ServerPlayer player, int index) {
        List<EntityType<?>> beaten = Nightmare.beaten(player);
        // An out-of-range or stale index from the client is ignored, so boss only ever takes an id
        // drawn from the player's beaten list.
        if (index < 0 || index >= beaten.size()) return;
        String next = Nightmare.id(beaten.get(index));
        // Reselecting the current boss does nothing, so no save and no sound.
        if (next.equals(boss)) return;
        boss = next;
        m_6596_();
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12491_, SoundSource.BLOCKS, 0.8f, 1.6f);
    }

    /**
     * Validates against the recorded beaten set server-side, then summons and consumes the
     * offerings. Returns false (leaving the offerings in place) if nothing was raised.
     */
    public boolean summon(ServerPlayer player) {
        // Summoning happens only on the server and only after a boss has been chosen.
        if (boss.isEmpty() || !(f_58857_ instanceof ServerLevel sl)) return false;
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(boss));
        // A saved id may no longer resolve, or another player may be using the altar, so the
        // beaten check is made for this player again.
        if (type == null || !Nightmare.beaten(player).contains(type)) {
            player.m_5661_(Component.m_237115_("linggango_tweaks.nightmare.unbeaten")
                    .m_130940_(ChatFormatting.RED), true);
            return false;
        }

        // The count is taken before the slots are cleared, because the message below is built from
        // it.
        int count = offered();
        if (!Nightmare.summon(sl, f_58858_, player, type, traits(), count)) {
            // Summon failed; the offerings are kept.
            player.m_5661_(Component.m_237115_("linggango_tweaks.nightmare.failed")
                    .m_130940_(ChatFormatting.RED), true);
            return false;
        }

        // Offerings are consumed only after a successful summon.
        for (int i = 0; i < offerings.getSlots(); i++) offerings.setStackInSlot(i, ItemStack.f_41583_);
        m_6596_();
        // Level-ups and roll count reported in the summon message.
        int rolls = count * TweaksConfig.NIGHTMARE_ROLLS_PER_TRAIT.get() + 1;
        int levels = count * TweaksConfig.NIGHTMARE_LEVELS_PER_TRAIT.get();
        sl.m_5594_(null, f_58858_, SoundEvents.f_12563_, SoundSource.HOSTILE, 1f, 0.7f);
        Lessons.award(player, "nightmare");
        player.m_213846_(Component.m_237110_("linggango_tweaks.nightmare.summoned", type.m_20676_(), levels, rolls)
                .m_130940_(ChatFormatting.DARK_PURPLE));
        return true;
    }

    /** Drop every remaining offering as items (block break). */
    public void dropOfferings() {
        // Drops happen only on the server, to avoid ghost items on the client.
        if (f_58857_ == null || f_58857_.f_46443_) return;
        for (int i = 0; i < offerings.getSlots(); i++) {
            ItemStack stack = offerings.getStackInSlot(i);
            if (!stack.m_41619_()) {
                // Items spawn one block above the altar.
                Containers.m_18992_(f_58857_, f_58858_.m_123341_(), f_58858_.m_123342_() + 1, f_58858_.m_123343_(), stack);
                // The slot is cleared so the same stack cannot be dropped twice.
                offerings.setStackInSlot(i, ItemStack.f_41583_);
            }
        }
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.linggango_tweaks.nightmare_altar");
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        // Server-authoritative boss list. The menu ships this index->id mapping to the client
        // (and select() re-resolves an index to an id) so the displayed names line up.
        List<String> beaten = player instanceof ServerPlayer sp
                ? Nightmare.beaten(sp).stream().map(Nightmare::id).toList()
                : List.of();
        return new NightmareAltarMenu(id, inv, this, beaten);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_("boss", boss);
        tag.m_128365_("offerings", offerings.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // If the key is missing this reads as "", which means no boss is selected.
        boss = tag.m_128461_("boss");
        // 10 = compound tag type
        if (tag.m_128425_("offerings", 10)) offerings.deserializeNBT(tag.m_128469_("offerings"));
    }
}
