/*
 * Decides whether the two ritual recipes that summon Apollyon may run, and shows players the
 * related titles and messages. allowRitual lets all other rituals through and blocks these two
 * only when the altar is in the matched dimension but outside a church structure. It shows a
 * one-time warning title first. announce shows a boss title to every server player near a spawned
 * Apostle. grantCache marks the player's persisted data before rolling a loot table and giving its
 * items to the player, dropping whatever does not fit.
 */
package com.wellevo.linggango.linggango_tweaks.goety;

import com.Polarice3.Goety.common.crafting.RitualRecipe;
import com.Polarice3.Goety.common.entities.boss.Apostle;
import com.Polarice3.Goety.utils.SEHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class ApollyonArena {
    /**
     * Structure the altar position must lie in for either summon recipe to be allowed.
     */
    private static final ResourceKey<Structure> CHURCH = ResourceKey.m_135785_(
            Registries.f_256944_, new ResourceLocation("goety_revelation", "church"));
    private static final ResourceLocation SUMMON =
            new ResourceLocation("goety_revelation", "summon_apollyon");
    private static final ResourceLocation SUMMON_DOOM =
            new ResourceLocation("goety_revelation", "summon_apollyon2");
    private static final ResourceLocation CACHE =
            new ResourceLocation("linggango", "gameplay/revelation_cache");
    /**
     * Boolean key kept inside the player's "PlayerPersisted" compound.
     */
    private static final String CACHE_TAG = "lt_revelation_cache";
    private static final int APOLLYON_RED = 0x9E0B0F;

    private ApollyonArena() {
    }

    public static boolean allowRitual(final Player player, final BlockPos altar,
                                      final RitualRecipe recipe) {
        // A null recipe, a level that is not a ServerLevel, or any other dimension returns true
        // straight away, so only summons in that one dimension are checked.
        if (recipe == null || !(player.m_9236_() instanceof ServerLevel level)
                || level.m_46472_() != Level.f_46429_) return true;
        if (!recipe.m_6423_().equals(SUMMON) && !recipe.m_6423_().equals(SUMMON_DOOM))
            return true;
        // Looks for a church structure at the altar position itself, not around the player.
        if (!level.m_215010_().m_220488_(altar, CHURCH).m_73603_()) {
            // The true flag puts this line in the action bar; the coordinate hint follows as a
            // chat message.
            player.m_5661_(Component.m_237113_(
                            "Apollyon only answers inside the Nether Cult's church.")
                    .m_130938_(s -> s.m_178520_(APOLLYON_RED)), true);
            player.m_213846_(Component.m_237113_(
                            "The churches stand in the Nether near x 656 z 656, and near x " +
                                    "6656 or -6672 paired with z 6656 or -6672. Chunks you " +
                                    "already explored before the update will not grow one.")
                    .m_130938_(s -> s.m_178520_(0xAAAAAA).m_131155_(true)));
            return false;
        }
        // The title only warns and the ritual still goes ahead; it is skipped while
        // SEHelper.apostleWarned reports the player as already warned, or when the player is not a
        // ServerPlayer.
        if (player instanceof ServerPlayer serverPlayer && !SEHelper.apostleWarned(player))
            title(serverPlayer, "The Last Judgement",
                    "Use it again to call Apollyon. There is no way back.", 10, 80, 20);
        return true;
    }

    public static void announce(final Apostle apostle, final ServerLevel level) {
        // The subtitle depends on where the Apostle is: "The Last Judgement" in the Nether,
        // otherwise the trial text.
        final boolean doom = apostle.isInNether();
        // Inflates the Apostle's bounding box by 96 blocks on every side.
        for (ServerPlayer player : level.m_45976_(ServerPlayer.class,
                apostle.m_20191_().m_82400_(96.0D)))
            title(player, "Apollyon",
                    doom ? "The Last Judgement" : "The Trial of the Apocalypse", 20, 80, 30);
    }

    // Hands out the cache loot only once per player.
    public static void grantCache(final ServerPlayer player) {
        // getCompound returns a detached empty tag when the key is absent, so the tag is put back
        // below.
        final CompoundTag data = player.getPersistentData()
                .m_128469_("PlayerPersisted");
        if (data.m_128471_(CACHE_TAG)) return;
        // The flag is written before the loot roll, so a failure later cannot lead to a second
        // grant.
        data.m_128379_(CACHE_TAG, true);
        player.getPersistentData().m_128365_("PlayerPersisted", data);
        final LootTable table = player.f_8924_.m_278653_().m_278676_(CACHE);
        LootParams params = new LootParams.Builder(player.m_284548_())
                .m_287286_(LootContextParams.f_81460_, player.m_20182_())
                .m_287286_(LootContextParams.f_81455_, player)
                .m_287239_(player.m_36336_())
                .m_287235_(LootContextParamSets.f_81416_);
        for (ItemStack stack : table.m_287195_(params))
            if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
        player.m_213846_(Component.m_237113_(
                        "The Revelation Cache opens for you. The apocalypse is over.")
                .m_130938_(s -> s.m_178520_(APOLLYON_RED).m_131136_(true)));
    }

    /**
     * Timings are in ticks, so 10, 80, 20 fades in over half a second, stays 4 seconds and fades
     * out over 1.
     */
    static void title(final ServerPlayer player, final String title,
                      final String subtitle, final int in, final int stay, final int out) {
        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(in, stay, out));
        // The subtitle goes before the title packet so that it appears together with the title the
        // title packet shows.
        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
                Component.m_237113_(subtitle).m_130938_(s -> s.m_178520_(0xD8C9A3).m_131155_(true))));
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component
                .m_237113_(title).m_130938_(s -> s.m_178520_(APOLLYON_RED).m_131136_(true))));
    }
}
