package com.wellevo.linggango.linggango_tweaks.item;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.hunt.Mastery;
import com.wellevo.linggango.linggango_tweaks.nightmare.Nightmare;
import com.wellevo.linggango.linggango_tweaks.tweak.gate.MobStages;

import dev.xkmc.l2hostility.content.capability.mob.MobTraitCap;
import dev.xkmc.l2hostility.content.capability.player.PlayerDifficulty;
import dev.xkmc.l2hostility.content.traits.base.MobTrait;
import dev.xkmc.l2hostility.init.L2Hostility;
import dev.xkmc.l2hostility.init.registrate.LHTraits;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * a sack bound to one mob trait. using it spawns a pack of nearby monsters carrying
 * that trait, at a rank bounded by the player's rank cap.
 */
public class TraitLureItem extends Item {
    /**
     * nbt key holding the trait's id string; of writes it and traitOf reads it back.
     */
    public static final String TAG = "trait";
    private static final String LINE = "tooltip.linggango_tweaks.trait_lure.";

    /** distinct monster types tried for a single use. */
    private static final int CANDIDATES = 6;

    /** traits that cannot be carried in the sack. */
    private static final Set<String> UNLURABLE = Set.of(
            "l2hostility:master",
            "l2hostility:arena",
            "l2hostility:undying"
    );

    /**
     * vanilla monsters tried after the biome's own spawns and the trait's whitelist.
     */
    private static final List<String> FALLBACK = List.of(
            "minecraft:zombie", "minecraft:skeleton", "minecraft:spider",
            "minecraft:husk", "minecraft:stray", "minecraft:witch",
            "minecraft:vindicator", "minecraft:pillager", "minecraft:creeper",
            "minecraft:enderman", "minecraft:cave_spider", "minecraft:slime",
            "minecraft:blaze", "minecraft:wither_skeleton", "minecraft:magma_cube",
            "minecraft:piglin_brute"
    );

    public TraitLureItem(Properties properties) {
        super(properties);
    }

    // ==================== TRAIT ====================

    /** a stack of {@code item} wearing the shape of {@code trait}. */
    public static ItemStack of(Item item, MobTrait trait) {
        ItemStack stack = new ItemStack(item);
        // the trait is stored by id only, so a sack whose id no longer resolves reads as blank.
        stack.m_41784_().m_128359_(TAG, trait.getID());
        return stack;
    }

    /**
     * One sack per trait that is neither banned nor unlurable, {@code item} wearing each.
     */
    public static List<ItemStack> all(Item item) {
        List<ItemStack> out = new ArrayList<>();
        for (MobTrait trait : LHTraits.TRAITS.get().getValues()) {
            //banned traits and those in UNLURABLE are skipped
            if (trait.isBanned() || UNLURABLE.contains(trait.getID())) continue;
            out.add(of(item, trait));
        }
        return out;
    }

    /** the stack's trait, or null if it has none, it is unknown, or it is banned. */
    @Nullable
    public static MobTrait traitOf(ItemStack stack) {
        CompoundTag nbt = stack.m_41783_();
        if (nbt == null || !nbt.m_128441_(TAG)) return null;
        // a malformed id string gives null here rather than throwing, and the sack then reads as
        // blank.
        ResourceLocation id = ResourceLocation.m_135820_(nbt.m_128461_(TAG));
        if (id == null) return null;
        MobTrait trait = LHTraits.TRAITS.get().getValue(id);
        if (trait == null || trait.isBanned()) return null;
        return trait;
    }

    // ==================== TEXT ====================

    private static MutableComponent name(MobTrait trait) {
        return trait.getDesc().m_130948_(Style.f_131099_.m_178520_(trait.getColor()));
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        MobTrait trait = traitOf(stack);
        if (trait == null) return super.m_7626_(stack);
        return Component.m_237110_("item.linggango_tweaks.trait_lure.of", name(trait));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        MobTrait trait = traitOf(stack);
        tooltip.add(Component.m_237115_(LINE + "flavor").m_130940_(ChatFormatting.DARK_GRAY));
        if (trait == null) {
            tooltip.add(Component.m_237115_(LINE + "blank").m_130940_(ChatFormatting.RED));
            return;
        }
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237115_(LINE + "on_use").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237110_(LINE + "pack", TweaksConfig.HUNT_LURE_PACK.get(), name(trait)).m_130940_(ChatFormatting.YELLOW));
        // floored at 1 the same way the rank is clamped on use, so the tooltip matches the rank
        // actually forced.
        tooltip.add(Component.m_237110_(LINE + "rank", Math.max(1, trait.getMaxLevel())).m_130940_(ChatFormatting.YELLOW));
        int min = trait.getConfig().min_level;
        if (min > 0) {
            tooltip.add(Component.m_237110_(LINE + "level", min).m_130940_(ChatFormatting.YELLOW));
        }
        tooltip.add(Component.m_237115_(LINE + "envy").m_130940_(ChatFormatting.DARK_AQUA));
        //the player's mastery progress for this trait
        int points = Mastery.clientPoints(trait);
        int tier = Mastery.tier(points);
        int next = Mastery.nextNeed(points);
        // a negative next means the top tier is reached and there is no further threshold to show.
        tooltip.add(next < 0
                ? Component.m_237110_("tooltip.linggango_tweaks.mastery.max", Mastery.numeral(tier))
                .m_130940_(ChatFormatting.DARK_PURPLE)
                : Component.m_237110_("tooltip.linggango_tweaks.mastery.line",
                tier == 0 ? "-" : Mastery.numeral(tier), points, next)
                .m_130940_(ChatFormatting.DARK_PURPLE));
    }

    // ==================== USE ====================

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // on the client the use passes without acting; all checks and spawning happen on the
        // server.
        if (!(player instanceof ServerPlayer sp) || !(level instanceof ServerLevel sl)) {
            return InteractionResultHolder.m_19090_(stack);
        }

        MobTrait trait = traitOf(stack);
        //a stack may still carry an unlurable trait, so check it here too
        if (trait == null || UNLURABLE.contains(trait.getID())) {
            return refuse(sp, stack, "blank");
        }
        if (!TweaksConfig.HUNT_ENABLED.get()) {
            return refuse(sp, stack, "disabled");
        }
        if (sl.m_46791_() == Difficulty.PEACEFUL) {
            return refuse(sp, stack, "peaceful");
        }

        // an empty list means no type passed accepts, so nothing is spent or put on cooldown.
        List<EntityType<?>> types = candidates(sl, sp, trait);
        if (types.isEmpty()) {
            return refuse(sp, stack, "no_takers");
        }

        //the player's rank cap, bounded by the trait's max level
        PlayerDifficulty diff = PlayerDifficulty.HOLDER.get(sp);
        // e.g. rank cap 7 with trait max level 5 gives 5; rank cap 0 gives 1.
        int rank = net.minecraft.util.Mth.m_14045_(diff.getRankCap(), 1, Math.max(1, trait.getMaxLevel()));

        int spawned = 0;
        int pack = TweaksConfig.HUNT_LURE_PACK.get();
        RandomSource rand = sl.f_46441_;
        for (int i = 0; i < pack; i++) {
            //drawn from the first three candidates only
            EntityType<?> type = types.get(rand.m_188503_(Math.min(3, types.size())));
            if (spawn(sl, sp, type, trait, rank) != null) spawned++;
        }
        // cooldown and consumption happen only when at least one mob spawned; every refusal
        // returns the stack untouched.
        if (spawned == 0) {
            return refuse(sp, stack, "no_room");
        }

        sl.m_5594_(null, sp.m_20183_(), SoundEvents.f_11868_, SoundSource.PLAYERS, 1.0f, 0.6f);
        sp.m_5661_(Component.m_237110_(LINE + "took", name(trait), rank)
                .m_130940_(ChatFormatting.DARK_RED), true);
        sp.m_36335_().m_41524_(this, 40);
        // creative players keep the sack.
        if (!sp.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResultHolder.m_19096_(stack);
    }

    private static InteractionResultHolder<ItemStack> refuse(ServerPlayer player, ItemStack stack, String reason) {
        player.m_5661_(Component.m_237115_(LINE + "refused." + reason).m_130940_(ChatFormatting.RED), true);
        // a fail result, so the use is rejected and the stack is unchanged.
        return InteractionResultHolder.m_19100_(stack);
    }

    // ==================== SPAWNING ====================

    /**
     * the monsters that can be lured out as {@code trait}, local ones first. The biome's spawns, the trait's
     * whitelist and the fallback list are each shuffled and joined in that order; at most
     * {@link #CANDIDATES} accepted types are returned.
     */
    public static List<EntityType<?>> candidates(ServerLevel level, ServerPlayer player, MobTrait trait) {
        RandomSource rand = level.f_46441_;
        List<EntityType<?>> biome = new ArrayList<>();
        for (MobSpawnSettings.SpawnerData data : level.m_204166_(player.m_20183_()).m_203334_()
                .m_47518_().m_151798_(MobCategory.MONSTER).m_146338_()) {
            biome.add(data.f_48404_);
        }
        List<EntityType<?>> whitelist = new ArrayList<>();
        for (Holder<EntityType<?>> holder : BuiltInRegistries.f_256780_.m_206058_(trait.getConfig().getWhitelistTag())) {
            whitelist.add(holder.m_203334_());
        }
        List<EntityType<?>> fallback = new ArrayList<>();
        for (String id : FALLBACK) {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
            if (type != null) fallback.add(type);
        }

        //shuffled with seeds drawn from the level's random
        Collections.shuffle(biome, new Random(rand.m_188505_()));
        Collections.shuffle(whitelist, new Random(rand.m_188505_()));
        Collections.shuffle(fallback, new Random(rand.m_188505_()));

        //a LinkedHashSet keeps the order and drops a type that shows up twice
        Set<EntityType<?>> pool = new LinkedHashSet<>(biome);
        pool.addAll(whitelist);
        pool.addAll(fallback);

        List<EntityType<?>> out = new ArrayList<>();
        for (EntityType<?> type : pool) {
            // the limit is checked before accepts, so no probe entity is built once six types are
            // found.
            if (out.size() >= CANDIDATES) break;
            if (accepts(level, player, type, trait)) out.add(type);
        }
        return out;
    }

    private static boolean accepts(ServerLevel level, ServerPlayer player, EntityType<?> type, MobTrait trait) {
        // only the MONSTER category passes, whatever list the type came from.
        if (type.m_20674_() != MobCategory.MONSTER) return false;
        if (type.m_204039_(Tags.EntityTypes.BOSSES) || type.m_204039_(Nightmare.BOSSES)) return false;
        //types with their own hostility entity config are left out
        if (L2Hostility.ENTITY.getMerged().get(type) != null) return false;
        if (!MobStages.allowed(player, type)) return false;

        //a throwaway instance to ask the trait whether it fits
        Entity probe = type.m_20615_(level);
        if (probe == null) return false;

        boolean ok = false;
        if (probe instanceof Mob mob && MobTraitCap.HOLDER.isProper(mob)) {
            ok = trait.allow(mob);
        }
        // discarded whether or not the trait accepted it.
        probe.m_146870_();
        return ok;
    }

    @Nullable
    private static Mob spawn(ServerLevel level, ServerPlayer player, EntityType<?> type, MobTrait trait, int rank) {
        BlockPos pos = findSpot(level, player, type);
        if (pos == null) return null;

        Entity created = type.m_20615_(level);
        if (!(created instanceof Mob mob)) {
            if (created != null) created.m_146870_();
            return null;
        }
        mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360, 0);
        // finalize runs before the mob joins the level, so a cancelled spawn is discarded without
        // ever being added.
        ForgeEventFactory.onFinalizeSpawn(mob, level, level.m_6436_(pos),
                MobSpawnType.EVENT, null, null);
        if (mob.isSpawnCancelled()) {
            mob.m_146870_();
            return null;
        }
        if (!level.m_8860_(mob)) {
            return null;
        }

        //re-roll the mob's traits, then force the lured trait at the chosen rank
        if (MobTraitCap.HOLDER.isProper(mob)) {
            MobTraitCap cap = MobTraitCap.HOLDER.get(mob);
            // deinit then init rolls a fresh set of traits; the callback ignores each added trait.
            cap.deinit();
            cap.init(level, mob, (at, instance) -> {
            });
            int min = trait.getConfig().min_level;
            // raised to the trait's min_level first so the forced trait is valid at the mob's
            // level.
            if (cap.getLevel() < min) cap.setLevel(mob, min);
            //keep a higher level if the roll already gave one
            cap.setTrait(trait, Math.max(cap.getTraitLevel(trait), rank));
        }
        // the mob targets the user straight away.
        mob.m_6710_(player);
        mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0, false, false));
        level.m_8767_(ParticleTypes.f_123746_, mob.m_20185_(), mob.m_20186_() + 1.0, mob.m_20189_(),
                24, 0.4, 0.7, 0.4, 0.03);
        return mob;
    }

    /** a free spot 6 to 14 blocks from the player, within 5 blocks of their height, or null if none turns up. */
    @Nullable
    private static BlockPos findSpot(ServerLevel level, ServerPlayer player, EntityType<?> type) {
        RandomSource rand = level.f_46441_;
        int py = player.m_146904_();
        for (int attempt = 0; attempt < 20; attempt++) {
            double angle = rand.m_188500_() * Math.PI * 2;
            // dist is 6 to 14 inclusive.
            int dist = 6 + rand.m_188503_(9);
            int x = net.minecraft.util.Mth.m_14107_(player.m_20185_() + Math.cos(angle) * dist);
            int z = net.minecraft.util.Mth.m_14107_(player.m_20189_() + Math.sin(angle) * dist);
            //skip unloaded chunks
            if (!level.m_46805_(new BlockPos(x, py, z))) continue;
            //search top-down for a sturdy floor, no fluid and room for the mob
            for (int dy = 5; dy >= -5; dy--) {
                BlockPos feet = new BlockPos(x, py + dy, z);
                BlockPos floor = feet.m_7495_();
                if (!level.m_8055_(floor).m_60783_(level, floor, Direction.UP)) continue;
                // feet must hold no fluid at all.
                if (!level.m_6425_(feet).m_76178_()) continue;
                // the mob's bounding box at that spot must be free of collisions.
                if (!level.m_45772_(type.m_20585_(feet.m_123341_() + 0.5, feet.m_123342_(), feet.m_123343_() + 0.5))) continue;
                return feet;
            }
        }
        // all 20 columns failed; the caller counts this as no spawn.
        return null;
    }
}
