package com.wellevo.linggango.linggango_tweaks.echelon.menu;

import com.wellevo.linggango.linggango_tweaks.echelon.Echelon;
import com.wellevo.linggango.linggango_tweaks.echelon.EchelonConfig;
import com.wellevo.linggango.linggango_tweaks.echelon.EchelonRegistry;
import com.wellevo.linggango.linggango_tweaks.echelon.PlayerData;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.ReforgeItems;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierRegistry;
import com.wellevo.linggango.linggango_tweaks.skill.Lessons;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

/**
 * The reforge bench menu: a base material, the rod (the item being reforged) and an addition
 * (a tier stone, a cleanser, a stellar core or an apex crux).
 */
public class ReforgeMenu extends AbstractContainerMenu {

    /** Fallback base materials for rods without a curated base set or repair ingredient. */
    public static final TagKey<Item> BASE_ITEM = tag("reforge_base_item");

    /** The cleanser: wipes the rod's tier. */
    public static final TagKey<Item> CLEANSE = tag("reforge_tier_cleanse");

    /** The tier additions, ordered by tier (index 0 is tier 1). */
    private static final TagKey<Item>[] TIER_TAGS = tierTags();

    /** The persistent-data key for the per-tier perfect-roll pity counters. */
    private static final String PITY_KEY = "EchelonReforgePity";

    /**
     * Any change to these three slots re-runs m_6199_, so the ready flag and the odds preview
     * always follow the current contents.
     */
    private final Container inputs = new SimpleContainer(3) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            ReforgeMenu.this.m_6199_(this);
        }
    };

    private final ContainerLevelAccess access;

    /** Whether the current combination would actually do something (1) or not (0). */
    private final DataSlot ready = DataSlot.m_39401_();

    /**
     * The current tier addition's perfection odds, in basis points (divide by 10000 for the
     * fraction) — synced so the reforge screen can preview them before clicking.
     * {@code -1} means there's no tier addition in the addition slot.
     */
    private final DataSlot perfectChanceBp = DataSlot.m_39401_();

    /** The opening player — carries the pity counters the odds preview reads. */
    private final Player player;

    /** Client-side constructor, invoked by the menu-open packet. */
    public ReforgeMenu(int id, Inventory playerInventory, FriendlyByteBuf buf) {
        // Builds the client's level access from its own level and the block position read from the
        // open packet.
        this(id, playerInventory, ContainerLevelAccess.m_39289_(playerInventory.f_35978_.m_9236_(), buf.m_130135_()));
    }

    public ReforgeMenu(int id, Inventory playerInventory, ContainerLevelAccess access) {
        super(EchelonRegistry.REFORGE_MENU.get(), id);
        this.access = access;
        this.player = playerInventory.f_35978_;

        // Start "hidden": -1 renders nothing, until the player actually holds a tier addition.
        perfectChanceBp.m_6422_(-1);

        // Both sides register these data slots in the same order through the same constructor,
        // which lets their values line up when synced to the client.
        m_38895_(ready);
        m_38895_(perfectChanceBp);

        // Slot indices: 0 is the base, 1 the rod, 2 the addition, 3..29 the main inventory and
        // 30..38 the hotbar. m_7648_ relies on these ranges.
        m_38897_(new Slot(inputs, 0, 45, 47));  // to the left of the rod
        m_38897_(new Slot(inputs, 1, 80, 34) {  // the rod itself
            @Override
            public boolean m_5857_(ItemStack stack) {
                // Any non-empty stack fits in the rod slot. Whether it can be tiered is only
                // checked in computeReady.
                return !stack.m_41619_();
            }
        });
        m_38897_(new Slot(inputs, 2, 115, 47) { // to the right of the rod
            @Override
            public boolean m_5857_(ItemStack stack) {
                return isValidAddition(stack);
            }
        });

        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Main inventory rows use player-inventory indices 9..35. For example, row 1,
                // column 2 is index 2 + 9 + 9 = 20, drawn at x 44, y 102.
                m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }

        for (int col = 0; col < 9; ++col) {
            m_38897_(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }

    /** Whether the current combination would do something. */
    public boolean isReforgeReady() {
        return ready.m_6501_() == 1;
    }

    /**
     * The current addition's perfection odds in basis points (divide by 10000 for the fraction).
     * {@code -1} means there's no tier addition in the addition slot.
     */
    public int getPerfectChanceBasisPoints() {
        return perfectChanceBp.m_6501_();
    }

    /** The level access of the bench this menu was opened at. */
    public ContainerLevelAccess getAccess() {
        return access;
    }

    @Override
    public void m_6199_(Container container) {
        super.m_6199_(container);
        ready.m_6422_(computeReady() ? 1 : 0);
        // The odds are computed only on the server, because they depend on the pity data. The
        // client reads them through the data slot. For example, a chance of 0.125 is stored as
        // 1250.
        if (!player.m_9236_().f_46443_) {
            int tier = additionTier(inputs.m_8020_(2));
            perfectChanceBp.m_6422_(tier <= 0 ? -1
                    : keepsPerfect(inputs.m_8020_(1), tier) ? 10000
                            : (int) Math.round(perfectChance(player, tier) * 10000.0));
        }
    }

    private boolean computeReady() {
        ItemStack base = inputs.m_8020_(0);
        ItemStack rod = inputs.m_8020_(1);
        ItemStack addition = inputs.m_8020_(2);
        if (base.m_41619_() || rod.m_41619_() || addition.m_41619_()) return false;

        // A damaged rod can't be reforged unless the config allows it, whatever the addition.
        if (!EchelonConfig.allowReforgingDamaged() && rod.m_41768_()) return false;

        // The stellar core and the apex crux skip the tier-validity and apex checks below. They
        // only need a valid base and their own TierNbt check.
        if (isStarCore(addition))  return isValidBase(base, rod) && TierNbt.canApplyStar(rod);
        if (isApexCrux(addition))  return isValidBase(base, rod) && TierNbt.canApplyApex(rod);

        if (!TierRegistry.INSTANCE.hasAnyValidTier(rod)) return false;
        if (!isValidAddition(addition)) return false;
        if (!isValidBase(base, rod)) return false;
        // An apex rod only takes the cleanser or the top tier addition.
        if (TierNbt.isApex(rod)) return isCleansing(addition) || additionTier(addition) == TIER_TAGS.length;
        return true;
    }

    /** Runs the reforge, server-side, for the current inputs. */
    public void doReforge(ServerPlayer player) {
        if (!computeReady()) return; // re-validated here for safety, not trusted from the client

        ItemStack base = inputs.m_8020_(0);
        ItemStack rod = inputs.m_8020_(1);
        ItemStack addition = inputs.m_8020_(2);

        // The stellar core: +1 star per craft.
        if (isStarCore(addition)) {
            // The rod keeps its tier, so its current tier id is used for the sound. The base is
            // consumed and there is never a perfect burst.
            TierNbt.setStars(rod, TierNbt.getStars(rod) + 1);
            finish(base, addition, ResourceLocation.m_135820_(TierNbt.rawTierId(rod)), false, false);
            return;
        }
        // The apex crux: marks the rod as apex.
        if (isApexCrux(addition)) {
            TierNbt.setApex(rod, true);
            finish(base, addition, ResourceLocation.m_135820_(TierNbt.rawTierId(rod)), false, false);
            return;
        }
        // The cleanser wipes the rod's tier and consumes the base and itself.
        if (isCleansing(addition)) {
            // A cleanse touches neither pity nor stardust, and plays a fixed sound instead of a
            // tier sound.
            TierRegistry.INSTANCE.clearTier(rod, true);
            base.m_41774_(1);
            addition.m_41774_(1);
            this.m_6199_(inputs);
            this.m_38946_();
            access.m_39292_((level, pos) -> {
                level.m_5594_(null, pos, SoundEvents.f_11998_, SoundSource.BLOCKS, 1.0f, 1.0f);
                playAnvilEvent(level, pos);
            });
            return;
        }

        int tier = additionTier(addition);
        // Below the top two tiers, the rolled quality band may be bumped up by one.
        int rolled = tier;
        // Only tiers 1 through TIER_TAGS.length - 2 (1..4 with six tags) can be bumped. For
        // example, a tier 3 addition with an upgrade chance of 0.2 draws from tier 4's qualities
        // 20% of the time. Pity and the perfection odds still use the unbumped tier.
        if (tier > 0 && tier < TIER_TAGS.length - 1
                && player.m_217043_().m_188500_() < EchelonConfig.qualityUpgradeChance()) rolled = tier + 1;
        List<String> qualities = EchelonConfig.getTierQualities(rolled);
        reroll(player, base, rod, addition, qualities, tier);
    }

    /** Rolls and applies a tier across the given qualities, with the last-resort widening. */
    private void reroll(ServerPlayer player, ItemStack base, ItemStack rod, ItemStack addition,
                      List<String> qualities, int tier) {
        // Pick the next tier BEFORE mutating anything: if nothing can be picked, abort cleanly with
        // the inputs intact. A narrow quality band that yields nothing falls back to all qualities.
        ResourceLocation picked = TierRegistry.INSTANCE.pickForReforge(rod, qualities, player.m_217043_(), player);
        // The widened retry only runs when the first pick was narrowed. Retrying with null again
        // would be the same call.
        if (picked == null && qualities != null) picked = TierRegistry.INSTANCE.pickForReforge(rod, null, player.m_217043_(), player);
        // Nothing has been consumed or mutated yet, and pity is unchanged, so the reforge silently
        // does nothing.
        if (picked == null) return;

        // Read before clearTier, like guaranteed below. They decide the stardust grant and whether
        // the base is kept.
        boolean wasApex = TierNbt.isApex(rod);
        boolean wasMythic = TierNbt.isMythicTier(rod);
        // Captured before clearTier wipes the rod: a perfect mythic rod given a top tier addition stays perfect.
        boolean guaranteed = keepsPerfect(rod, tier);
        TierRegistry.INSTANCE.clearTier(rod, true);
        TierNbt.stashCustomName(rod);

        // Perfection: on a hit the pity for this tier resets, on a miss it grows.
        boolean perfect = guaranteed || player.m_217043_().m_188500_() < perfectChance(player, tier);
        // A guaranteed perfection neither resets nor grows the pity for this tier.
        if (tier > 0 && !guaranteed) {
            if (perfect) clearPity(player, tier); else addPity(player, tier);
        }
        TierRegistry.INSTANCE.applyTier(rod, picked, perfect);
        grantStardust(player, tier, wasMythic, wasApex);

        // A guaranteed perfection gets no chord and no burst. A formerly apex rod keeps its base.
        finish(base, addition, picked, perfect && !guaranteed, wasApex);
        Lessons.award(player, "reforge");
    }

    /**
     * Does reforging {@code rod} with a tier-{@code tier} addition come out perfect <em>for sure</em>?
     * True when a perfect mythic rod is given a top tier addition. The addition is still consumed.
     */
    public static boolean keepsPerfect(ItemStack rod, int tier) {
        // The top tier is TIER_TAGS.length, which is 6.
        return tier == TIER_TAGS.length && TierNbt.isMythicTier(rod) && TierNbt.isPerfect(rod);
    }

    /**
     * Grants stellar stardust for a reroll: two for a former apex rod, one for a former mythic
     * rod, plus a bonus chance that grows with each tier above 2.
     */
    private void grantStardust(ServerPlayer player, int tier, boolean wasMythic, boolean wasApex) {
        // Example: with a stardust chance of 0.1 and a tier 5 addition, the bonus chance is 0.3. A
        // former apex rod then gets 2 stardust, plus a third 30% of the time. Tiers 1 and 2 give a
        // chance of 0, so no random draw is made.
        int dust = wasApex ? 2 : wasMythic ? 1 : 0;
        double chance = EchelonConfig.stardustChance() * Math.max(0, tier - 2);
        if (chance > 0.0 && player.m_217043_().m_188500_() < chance) dust++;
        if (dust <= 0) return;
        ItemStack stack = new ItemStack(EchelonRegistry.STARDUST.get(), dust);
        // Whatever the inventory won't take is dropped at the player, not lost.
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }

    /**
     * The chance a tier-{@code tier} reroll comes out perfectly rolled: a fixed base plus a
     * per-miss pity step, scaled by luck. Reaching the pity guarantee makes it certain.
     */
    public static double perfectChance(Player player, int tier) {
        if (tier <= 0) return 0;
        int pity = pity(player, tier);
        int max = EchelonConfig.perfectPityGuarantee();
        // A guarantee of 0 or less disables the pity cap.
        if (max > 0 && pity >= max) return 1.0;
        double luck = 1.0 + EchelonConfig.luckPerfectModifier() * player.m_36336_();
        // Example: a base of 0.05, a step of 0.01, a pity of 10, a luck modifier of 0.1 and luck 2
        // give (0.05 + 0.10) * 1.2 = 0.18. The clamp keeps negative luck from pushing the chance
        // below 0.
        return Mth.m_14008_((EchelonConfig.perfectRollChance() + EchelonConfig.perfectPityStep() * pity) * luck, 0.0, 1.0);
    }

    /** The tier-{@code tier} pity count: perfections missed since this player last landed one there. */
    public static int pity(Player player, int tier) {
        // Counters live under PITY_KEY as "tier_N". A tier with no entry reads as 0.
        return tier <= 0 ? 0 : PlayerData.child(player, PITY_KEY).m_128451_("tier_" + tier);
    }

    private static void addPity(Player player, int tier) {
        CompoundTag pity = PlayerData.child(player, PITY_KEY);
        // There is no upper bound. Counts past the guarantee keep growing until a perfection
        // clears them.
        pity.m_128405_("tier_" + tier, pity.m_128451_("tier_" + tier) + 1);
    }

    private static void clearPity(Player player, int tier) {
        PlayerData.child(player, PITY_KEY).m_128473_("tier_" + tier);
    }

    /** Drops every accumulated pity count. */
    public static void clearAllPity(Player player) {
        // Removes the whole pity compound, not only the per-tier entries.
        PlayerData.persisted(player).m_128473_(PITY_KEY);
    }

    /**
     * The shared reforge ending: consume the base (unless kept) and the addition, refresh the
     * slots, then play the reforge sound, the anvil event and, on a perfect roll, the burst.
     */
    private void finish(ItemStack base, ItemStack addition, ResourceLocation tierId,
                        boolean perfect, boolean asApexLuck) {
        // A rod that was apex keeps the base.
        if (!asApexLuck) base.m_41774_(1);
        addition.m_41774_(1);
        // Refreshes the ready flag and odds after the stacks shrank, then pushes the changes to
        // the client.
        this.m_6199_(inputs);
        this.m_38946_();
        access.m_39292_((level, pos) -> {
            playReforgeSound(level, pos, tierId, perfect);
            playAnvilEvent(level, pos);
            if (perfect) playPerfectBurst(level, pos);
        });
    }

    /** A server-side particle burst over the bench for a perfect roll, seen by every nearby player. */
    private static void playPerfectBurst(Level level, BlockPos pos) {
        // Particles are only sent from the server level, which is what lets every nearby player
        // see them.
        if (!(level instanceof ServerLevel sl)) return;
        double x = pos.m_123341_() + 0.5, y = pos.m_123342_() + 1.05, z = pos.m_123343_() + 0.5;
        sl.m_8767_(ParticleTypes.f_175821_,
                x, y, z, 45, 0.45, 0.30, 0.45, 0.05);
        sl.m_8767_(ParticleTypes.f_123810_,
                x, y, z, 28, 0.30, 0.25, 0.30, 0.09);
        sl.m_8767_(ParticleTypes.f_123815_,
                x, y, z, 32, 0.35, 0.30, 0.35, 0.14);
    }

    /** Only the cleanser, stellar cores, apex cruxes and tier additions are accepted here. */
    public static boolean isValidAddition(ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (stack.m_204117_(CLEANSE)) return true;
        if (isStarCore(stack) || isApexCrux(stack)) return true;
        for (TagKey<Item> tag : TIER_TAGS) {
            if (stack.m_204117_(tag)) return true;
        }
        return false;
    }

    /**
     * Is {@code base} a valid base material for {@code rod}? Checked against the rod's curated
     * base items first, then its repair ingredient, then the {@link #BASE_ITEM} tag.
     */
    public static boolean isValidBase(ItemStack base, ItemStack rod) {
        if (base.m_41619_()) return false;
        Set<Item> bases = ReforgeItems.baseItemsFor(rod.m_41720_());
        // A curated set is exclusive. A repair ingredient or a tagged base won't count for a rod
        // that has one.
        if (!bases.isEmpty()) return bases.contains(base.m_41720_());
        // No curated set: fall back to the rod's repair ingredient, then the tag.
        Ingredient repair = repairIngredient(rod);
        // An empty repair ingredient falls through to the BASE_ITEM tag as well.
        return (repair != null && !repair.m_43947_()) ? repair.test(base) : base.m_204117_(BASE_ITEM);
    }

    /**
     * The vanilla repair ingredient of a {@link TieredItem} or {@link ArmorItem} rod, or
     * {@code null} for anything else.
     */
    private static Ingredient repairIngredient(ItemStack rod) {
        if (rod.m_41720_() instanceof TieredItem tiered) {
            return tiered.m_43314_().m_6282_();
        }
        if (rod.m_41720_() instanceof ArmorItem armor) {
            return armor.m_40401_().m_6230_();
        }
        return null;
    }

    /** Whether {@code stack} is the cleanser that wipes a rod's tier. */
    private static boolean isCleansing(ItemStack stack) {
        return stack.m_204117_(CLEANSE);
    }

    /** Whether {@code stack} is the Stellar Core, which adds a star to the rod. */
    private static boolean isStarCore(ItemStack stack) {
        return !stack.m_41619_() && stack.m_150930_(EchelonRegistry.STELLAR_CORE.get());
    }

    /** Whether {@code stack} is the Apex Crux, which makes the rod apex. */
    private static boolean isApexCrux(ItemStack stack) {
        return !stack.m_41619_() && stack.m_150930_(EchelonRegistry.APEX_CRUX.get());
    }

    /** The tier an addition carries — 1..{@link #TIER_TAGS} length — or 0 if it isn't a tier addition. */
    public static int additionTier(ItemStack addition) {
        // The cleanser, stellar core and apex crux read as tier 0 even if they also carry a tier
        // tag.
        if (addition.m_41619_() || isCleansing(addition) || isStarCore(addition) || isApexCrux(addition)) return 0;
        for (int i = 0; i < TIER_TAGS.length; ++i) {
            // An item tagged for several tiers counts as the lowest of them.
            if (addition.m_204117_(TIER_TAGS[i])) return i + 1;
        }
        return 0;
    }

    /**
     * Plays the new tier's sound, or a fallback sound when the tier has none. A perfect roll
     * plays a fixed three-sound chord instead.
     */
    private static void playReforgeSound(Level level, BlockPos pos, ResourceLocation tierId, boolean perfect) {
        if (perfect) {
            level.m_5594_(null, pos, SoundEvents.f_11668_, SoundSource.BLOCKS, 1.0f, 0.5f);
            level.m_5594_(null, pos, SoundEvents.f_12496_, SoundSource.BLOCKS, 0.8f, 1.0f);
            level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 0.9f, 1.6f);
            return;
        }
        int n = soundTierIndex(tierId);
        SoundEvent sound = EchelonRegistry.tierSound(n);
        level.m_5594_(null, pos, sound != null ? sound : SoundEvents.f_11671_,
                SoundSource.BLOCKS, 0.8f, 1.0f);
    }

    /** The tier's sound index from its path prefix, 1 (common) to 6 (mythic), or 0 if unknown. */
    private static int soundTierIndex(ResourceLocation tierId) {
        if (tierId == null) return 0;
        String n = tierId.m_135815_().toLowerCase(Locale.ROOT);
        // Both spellings of "uncommon" are accepted.
        if (n.startsWith("common_")) return 1;
        // Example: "rare_blade" gives 3. A path with no known prefix gives 0.
        if (n.startsWith("uncommon_") || n.startsWith("uncomon_")) return 2;
        if (n.startsWith("rare_")) return 3;
        if (n.startsWith("epic_")) return 4;
        if (n.startsWith("legendary_")) return 5;
        if (n.startsWith("mythic_")) return 6;
        return 0;
    }

    /** 1030 is the vanilla anvil-use level event. */
    private static void playAnvilEvent(Level level, BlockPos pos) {
        level.m_5898_(null, 1030, pos, 0);
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // On the server the three input stacks go back to the player when the menu closes.
        if (!player.m_9236_().f_46443_) this.m_150411_(player, this.inputs);
    }

    @Override
    public boolean m_6875_(Player player) {
        return AnvilAccess.stillValid(access, player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return result;

        ItemStack stack = slot.m_7993_();
        result = stack.m_41777_();

        if (index == 1) {
            // Rod -> player inventory
            if (!this.m_38903_(stack, 3, 39, true)) return ItemStack.f_41583_;
            slot.m_40234_(stack, result);
        } else if (index == 0 || index == 2) {
            // base / addition -> player inventory
            if (!this.m_38903_(stack, 3, 39, false)) return ItemStack.f_41583_;
        } else if (index >= 3 && index < 39) {
            // inventory -> reforge slots: additions go to the addition slot, valid bases for the
            // current rod to the base slot, and tierable items to the rod slot.
            if (isValidAddition(stack) && !this.m_38903_(stack, 2, 3, false)) return ItemStack.f_41583_;
            if (this.m_38853_(1).m_6657_() && isValidBase(stack, this.m_38853_(1).m_7993_())
                    && !this.m_38903_(stack, 0, 1, false)) return ItemStack.f_41583_;
            if (TierRegistry.INSTANCE.hasAnyValidTier(stack) && !this.m_38903_(stack, 1, 2, false)) {
                return ItemStack.f_41583_;
            }
        }

        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // If nothing moved, returning the empty stack stops the shift-click loop.
        if (stack.m_41613_() == result.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(player, stack);
        return result;
    }

    private static TagKey<Item> tag(String path) {
        return TagKey.m_203882_(Registries.f_256913_, Echelon.id(path));
    }

    @SuppressWarnings("unchecked")
    private static TagKey<Item>[] tierTags() {
        // Six tags, for tiers 1 to 6. TIER_TAGS.length is used as the top tier throughout, so
        // changing this count moves the top tier and the bump range.
        TagKey<Item>[] tags = (TagKey<Item>[]) new TagKey<?>[6];
        for (int i = 0; i < tags.length; ++i) {
            tags[i] = tag("reforge_tier_" + (i + 1));
        }
        return tags;
    }
}
