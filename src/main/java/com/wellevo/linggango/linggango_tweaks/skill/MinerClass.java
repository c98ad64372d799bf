/*
 * Implements the miner class: register() installs the Gem Glow toggle skill and the Delver
 * passive, and the static event handlers add damage scaling, bonus drops and bare-handed mining.
 * Gem Glow keeps its on/off flag and the coordinates of the placed light in the player's
 * persistent data. Only clearLight removes those coordinates, and it is called on toggle-off,
 * unequip, dimension change and clone. For bonus drops, onBlockBreak records qualifying breaks in
 * the shared RECENT_BREAKS list. onEntityJoinLevel then matches newly spawned items against recent
 * nearby breaks and multiplies their count.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.class_api.feature.ClassPassive;
import com.wellevo.linggango.class_api.feature.ClassSkill;
import com.wellevo.linggango.class_api.feature.FeatureContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.common.Tags;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MinerClass {
    private MinerClass() {}

    public static final String ID = "miner";

    private static final ResourceLocation DELVER = SkillManager.id("delver");
    /**
     * The same UUID is passed to every add and remove call, which is how those calls refer to one
     * armor modifier.
     */
    private static final UUID DELVER_ARMOR = UUID.fromString("3b7e2f10-8c4d-4a61-9e25-7d0c1a6f4b92");
    /**
     * LIGHT holds the toggle state. The LIGHT_X/Y/Z keys store where the light block was placed,
     * and the presence of LIGHT_X alone is used as the marker that a light exists.
     */
    private static final String LIGHT = "lt_miner_light_active";
    private static final String LIGHT_X = "lt_miner_light_x";
    private static final String LIGHT_Y = "lt_miner_light_y";
    private static final String LIGHT_Z = "lt_miner_light_z";

    static void register() {
        ClassFeatures.registerSkill(SkillManager.id("gem_glow"), new GemGlow());
        ClassFeatures.registerPassive(DELVER, new Delver());
    }

    /** Underground: no view of the sky, and either in a ceilinged dimension or below sea level. */
    private static boolean underground(Player player) {
        var level = player.m_9236_();
        // Both parts must hold: the position at the player's eyes must fail the sky check, and the
        // dimension flag must be set or the player's Y must be below the level's sea-level value.
        return !level.m_45527_(BlockPos.m_274446_(player.m_146892_()))
            && (level.m_6042_().f_63856_() || player.m_20186_() < level.m_5736_());
    }

    @SubscribeEvent
    public static void onDelverHurt(LivingHurtEvent event) {
        // Only hits whose source entity is a server player count, and players without the Delver
        // passive get empty params and are skipped.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        Optional<CompoundTag> params = ClassPassives.params(player, DELVER);
        if (params.isEmpty()) return;
        // Example with defaults: 10 damage becomes 11.5 underground and 8.5 on the surface. A
        // configured bonus of -2 gives max(0, -1) = 0.
        double bonus = underground(player)
            ? ClassPassives.number(params.get(), "underground_damage", 0.15)
            : ClassPassives.number(params.get(), "surface_damage", -0.15);
        // The multiplier floors at zero, so a large penalty never turns into healing.
        event.setAmount(event.getAmount() * (float) Math.max(0.0, 1.0 + bonus));
    }

    /** Bonus armor while underground, refreshed once a second. */
    private static final class Delver implements ClassPassive {
        @Override
        public void tick(FeatureContext ctx) {
            ServerPlayer player = ctx.player();
            // Runs on every 20th tick of the player, so the armor changes at most once a second
            // after moving between surface and underground.
            if (player.f_19797_ % 20 != 0) return;
            if (underground(player)) {
                SkillManager.addAttribute(player, "minecraft:generic.armor", DELVER_ARMOR,
                    ClassPassives.number(ctx.params(), "underground_armor", 3.0),
                    AttributeModifier.Operation.ADDITION);
            } else {
                SkillManager.removeAttribute(player, "minecraft:generic.armor", DELVER_ARMOR);
            }
        }

        @Override
        public void unequip(FeatureContext ctx) {
            SkillManager.removeAttribute(ctx.player(), "minecraft:generic.armor", DELVER_ARMOR);
        }
    }

    /** Toggleable light: while on, keeps a light block at or just above the player. */
    private static final class GemGlow implements ClassSkill {
        @Override
        public boolean activate(FeatureContext ctx) {
            ServerPlayer player = ctx.player();
            CompoundTag data = player.getPersistentData();
            // Each activation flips the stored flag; tick() then places or clears the light on the
            // next tick.
            boolean on = !data.m_128471_(LIGHT);
            data.m_128379_(LIGHT, on);
            if (on) {
                SkillManager.playCustomSound(player, "minecraft:block.amethyst_block.chime", 1f, 1.2f);
            } else {
                SkillManager.playCustomSound(player, "minecraft:block.fire.extinguish", 0.5f, 1.5f);
            }
            // Returns true in both directions, so turning the light off is also a successful
            // activation.
            return true;
        }

        @Override
        public void tick(FeatureContext ctx) {
            Player p = ctx.player();
            CompoundTag data = p.getPersistentData();
            boolean active = data.m_128471_(LIGHT);
            boolean hasStoredPos = data.m_128441_(LIGHT_X);
            BlockPos currentPos = p.m_20183_();
            BlockPos oldPos = hasStoredPos ? storedPos(data) : null;

            if (active) {
                BlockPos targetPos = null;
                // Scans the block at the player's position and up to two blocks above it, taking
                // the first one that is air, the block tested next, the light this skill already
                // placed, or water passing the fluid-state check.
                for (int i = 0; i <= 2; i++) {
                    BlockPos checkPos = currentPos.m_6630_(i);
                    var state = p.m_9236_().m_8055_(checkPos);
                    // The existing light counts as free space. Otherwise, while the player stands
                    // in it, the scan would skip it and move the light up a block.
                    boolean isCurrentLight = hasStoredPos && checkPos.equals(oldPos) && state.m_60713_(Blocks.f_152480_);

                    if (state.m_60795_()
                            || state.m_60713_(Blocks.f_50627_)
                            || isCurrentLight
                            || state.m_60713_(Blocks.f_49990_) && state.m_60819_().m_76170_()) {
                        targetPos = checkPos;
                        break;
                    }
                }

                if (targetPos != null) {
                    // If the target is unchanged, nothing is rewritten, so a still player does not
                    // cause a block update every tick.
                    if (oldPos != null && oldPos.equals(targetPos)) return;
                    // The old light is removed before the new one is placed, so at most one light
                    // per player stays in the world.
                    if (oldPos != null) removeLightBlock(p.m_9236_(), oldPos);

                    // Waterlog the light when it replaces water, so the water stays.
                    var placementState = Blocks.f_152480_.m_49966_().m_61124_(LightBlock.f_153657_, 15);
                    if (p.m_9236_().m_8055_(targetPos).m_60713_(Blocks.f_49990_)) {
                        placementState = placementState.m_61124_(BlockStateProperties.f_61362_, true);
                    }
                    p.m_9236_().m_7731_(targetPos, placementState, 3);
                    data.m_128405_(LIGHT_X, targetPos.m_123341_());
                    data.m_128405_(LIGHT_Y, targetPos.m_123342_());
                    data.m_128405_(LIGHT_Z, targetPos.m_123343_());
                    return;
                }
                // With no free spot in the three blocks, the light is cleared but the toggle stays
                // on, so later ticks place it again once space opens.
                clearLight(p, p.m_9236_());
            } else if (hasStoredPos) {
                // The toggle is off but a position is still stored, so the leftover light is
                // removed here.
                clearLight(p, p.m_9236_());
            }
        }

        @Override
        public void unequip(FeatureContext ctx) {
            // The flag is turned off before clearing, so a later tick cannot place a new light.
            ctx.player().getPersistentData().m_128379_(LIGHT, false);
            clearLight(ctx.player(), ctx.player().m_9236_());
        }

        @Override
        public boolean active(FeatureContext ctx) {
            return ctx.player().getPersistentData().m_128471_(LIGHT);
        }
    }

    private static BlockPos storedPos(CompoundTag data) {
        return new BlockPos(data.m_128451_(LIGHT_X), data.m_128451_(LIGHT_Y), data.m_128451_(LIGHT_Z));
    }

    /** Clear the stored light block from the world. */
    private static void clearLight(Player p, Level level) {
        CompoundTag data = p.getPersistentData();
        // With no stored position there is nothing to remove; every caller relies on this check.
        if (!data.m_128441_(LIGHT_X)) return;
        // With a null level the stored coordinates are still dropped, but any block placed earlier
        // stays in the world.
        if (level != null) {
            removeLightBlock(level, storedPos(data));
        }
        data.m_128473_(LIGHT_X);
        data.m_128473_(LIGHT_Y);
        data.m_128473_(LIGHT_Z);
    }

    /** Remove a LIGHT block at the given position, leaving water behind if it was waterlogged. */
    private static void removeLightBlock(Level level, BlockPos pos) {
        var state = level.m_8055_(pos);
        // A block that is no longer a light is left alone, so whatever replaced the light is not
        // destroyed. A waterlogged light turns back into water; any other light becomes the block
        // in the else branch.
        if (!state.m_60713_(Blocks.f_152480_)) return;
        if (state.m_61138_(BlockStateProperties.f_61362_)
                && state.m_61143_(BlockStateProperties.f_61362_)) {
            level.m_7731_(pos, Blocks.f_49990_.m_49966_(), 3);
        } else {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    // ---- Lifecycle: dimension change, clone, block break ----

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        Player p = event.getEntity();
        if (p.m_9236_().f_46443_) return;
        // Clears the light in the level the player left, taken from event.getFrom(), because the
        // block was placed there. With no server the level is null and only the stored coordinates
        // are dropped.
        clearLight(p, p.m_20194_() == null ? null : p.m_20194_().m_129880_(event.getFrom()));
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        Player original = event.getOriginal();
        // Every clone clears the light here, death included.
        if (!original.m_9236_().f_46443_) {
            // Clearing through the original entity removes the block from the level the old body
            // was in, and it removes that entity's stored coordinates.
            clearLight(original, original.m_9236_());
        }
    }

    // Blocks recently broken by a miner; item entities that spawn close to one of them within a
    // few ticks get their count multiplied.
    private record RecentBreak(UUID playerUuid, BlockPos pos, long tick) {}
    /**
     * Shared by the break and item-join handlers; both lock the list itself before reading or
     * changing it.
     */
    private static final List<RecentBreak> RECENT_BREAKS = new ArrayList<>();

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        var player = event.getPlayer();
        if (player.m_9236_().f_46443_) return;
        if (!is(player)) return;
        // Only plain blocks (no block entity) of the kinds fortuneBlock() accepts.
        if (event.getLevel().m_7702_(event.getPos()) != null) return;
        if (!fortuneBlock(event.getState())) return;
        long gameTime = player.m_9236_().m_46467_();
        synchronized (RECENT_BREAKS) {
            // Prunes entries older than 5 ticks, or stamped later than now (game time went
            // backwards), before adding the new break, so the list stays small.
            RECENT_BREAKS.removeIf(b -> gameTime - b.tick > 5 || gameTime < b.tick);
            RECENT_BREAKS.add(new RecentBreak(player.m_20148_(), event.getPos().m_7949_(), gameTime));
        }
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_) return;
        if (!(event.getEntity() instanceof ItemEntity itemEntity)) return;
        long gameTime = event.getLevel().m_46467_();
        UUID matchedPlayer = null;
        synchronized (RECENT_BREAKS) {
            // Item spawns use a stricter 2-tick window. For a break at tick 100, items joining at
            // tick 102 still match; items joining at tick 103 do not.
            RECENT_BREAKS.removeIf(b -> gameTime - b.tick > 2 || gameTime < b.tick);
            for (var b : RECENT_BREAKS) {
                double dx = itemEntity.m_20185_() - (b.pos.m_123341_() + 0.5);
                double dy = itemEntity.m_20186_() - (b.pos.m_123342_() + 0.5);
                double dz = itemEntity.m_20189_() - (b.pos.m_123343_() + 0.5);
                // The squared distance to the block centre is compared with 1.5 squared (2.25). An
                // item 1.2 blocks straight above the centre gives 1.44 and matches; the first
                // match wins.
                if (dx * dx + dy * dy + dz * dz < 1.5 * 1.5) {
                    matchedPlayer = b.playerUuid;
                    break;
                }
            }
        }
        if (matchedPlayer == null) return;
        if (itemEntity.m_19749_() != null) return;
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        // The breaker is looked up by UUID in this level; if they have left it, the item is not
        // changed.
        Player player = serverLevel.m_46003_(matchedPlayer);
        if (player == null) return;
        ItemStack tool = player.m_21205_();
        int toolFortune = tool.getEnchantmentLevel(Enchantments.f_44987_);
        boolean hasSilk = tool.getEnchantmentLevel(Enchantments.f_44985_) > 0;
        // Silk touch, or fortune of 2 or more on the main-hand tool, disables the bonus, so tools
        // without fortune or with fortune 1 still get it.
        if (hasSilk || toolFortune >= 2) return;
        ItemStack stack = itemEntity.m_32055_();
        if (!isFortuneAffected(stack.m_41720_())) return;
        float rand = player.m_217043_().m_188501_();
        // rand below 0.25 doubles, 0.25 up to 0.5 triples, and the rest leave the count unchanged.
        // For example, 0.1 gives 2, 0.3 gives 3 and 0.7 gives 1.
        int multiplier = rand < 0.25f ? 2 : rand < 0.5f ? 3 : 1;
        if (multiplier > 1) {
            // A count of 2 with multiplier 3 becomes 6; nothing here caps the result at a maximum
            // stack size.
            stack.m_41764_(stack.m_41613_() * multiplier);
            // Set the stack again so the new count is synced.
            itemEntity.m_32045_(stack);
        }
    }

    /**
     * Accepts blocks in the Forge ores tag, blocks in one vanilla block tag, and nether wart and
     * cocoa blocks of any kind.
     */
    private static boolean fortuneBlock(BlockState state) {
        return state.m_204336_(Tags.Blocks.ORES)
            || state.m_204336_(BlockTags.f_13073_)
            || state.m_60734_() instanceof NetherWartBlock
            || state.m_60734_() instanceof CocoaBlock;
    }

    /**
     * Accepts items by registry path first: a "raw_" prefix, a "_gem" suffix, or "ruby",
     * "sapphire" or "amethyst" anywhere in the path. Otherwise the item must be one of the listed
     * items, and items with no registry key are rejected.
     */
    private static boolean isFortuneAffected(Item item) {
        var rl = ForgeRegistries.ITEMS.getKey(item);
        if (rl == null) return false;
        String path = rl.m_135815_();
        // ore drops by naming convention
        if (path.startsWith("raw_") || path.endsWith("_gem")
            || path.contains("ruby") || path.contains("sapphire") || path.contains("amethyst")) return true;
        return item == Items.f_42415_
            || item == Items.f_42616_
            || item == Items.f_42413_
            || item == Items.f_42534_
            || item == Items.f_42451_
            || item == Items.f_42692_
            || item == Items.f_151049_
            || item == Items.f_42525_
            || item == Items.f_42461_
            || item == Items.f_42484_
            || item == Items.f_42696_
            || item == Items.f_42575_
            || item == Items.f_42588_
            || item == Items.f_42780_
            || item == Items.f_151079_
            || item == Items.f_42619_
            || item == Items.f_42620_
            || item == Items.f_42404_
            || item == Items.f_42733_
            || item == Items.f_42533_;
    }

    /** A miner holding no pickaxe can harvest what a stone pickaxe could. */
    public static boolean minesBareHanded(Player player, BlockState state) {
        // All three must hold: the player is a miner, the main hand holds no pickaxe-capable item,
        // and the block passes the tag test below.
        return is(player)
            && lacksPickaxe(player.m_21205_())
            && canStonePickaxeHarvest(state);
    }

    /**
     * Blocks a stone pickaxe can harvest, judged by the block tags.
     */
    private static boolean canStonePickaxeHarvest(BlockState state) {
        // The block must be in the first tag and in neither of the other two tags.
        return state.m_204336_(BlockTags.f_144282_) && !state.m_204336_(BlockTags.f_144285_) && !state.m_204336_(BlockTags.f_144284_);
    }

    private static boolean lacksPickaxe(ItemStack stack) {
        // An empty hand, or any item that cannot perform the pickaxe dig action, counts as lacking
        // a pickaxe.
        return stack.m_41619_() || !stack.canPerformAction(ToolActions.PICKAXE_DIG);
    }

    @SubscribeEvent
    public static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        if (minesBareHanded(event.getEntity(), event.getTargetBlock())) {
            // Only ever grants harvesting; a false result from minesBareHanded leaves other
            // handlers' decision untouched.
            event.setCanHarvest(true);
        }
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        if (minesBareHanded(event.getEntity(), event.getState())) {
            // Bare-handed digging is at least speed 4.
            event.setNewSpeed(Math.max(event.getNewSpeed(), 4.0f));
        }
    }

    private static boolean is(Player player) {
        // A player with no class fails the check, since equals on a null class id returns false.
        return MinerClass.ID.equals(SkillManager.getPlayerClass(player));
    }
}
