package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.class_api.ClassApi;
import com.wellevo.linggango.class_api.ClassDefinition;
import com.wellevo.linggango.linggango_tweaks.parry.ParryOfferings;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * The mod's side of the class framework: registers every class's skills and passives with
 * {@code class_api}, and the small helpers they share (ids, class lookup, attribute modifiers by id,
 * sounds by id), and the hits of Blood Infusion.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SkillManager {

    /**
     * The same namespace as the registers. Ids from id() and the modifier names below use it.
     */
    public static final String MOD_ID = "linggango_tweaks";

    private SkillManager() {}

    /** Registers each class's skills and passives with the class framework. Called once at mod start. */
    public static void register() {
        // Each class registers itself. A class left out of this list never reaches the framework.
        BerserkerClass.register();
        ChosenOneClass.register();
        DeflectorClass.register();
        DragonRiderClass.register();
        GamblerClass.register();
        GunnerClass.register();
        MachinistClass.register();
        MinerClass.register();
        MonkClass.register();
        MuleClass.register();
        NecromancerClass.register();
        NorthMageClass.register();
        PuppeteerClass.register();
        RangerClass.register();
        SaintClass.register();
        ScumClass.register();
        SouthMageClass.register();
        TankClass.register();
        VampireClass.register();
        VanguardClass.register();
    }

    /** Blood Infusion: each hit an infused vampire lands spends one of its hits for LP; the last one ends it. */
    @SubscribeEvent
    public static void onVampireHit(LivingHurtEvent event) {
        // Only hits dealt by a server player count. Hits on oneself are ignored, so self-damage
        // does not spend the infusion.
        if (!(event.getSource().m_7640_() instanceof ServerPlayer player) || event.getEntity() == player) return;
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_(VampireClass.ACTIVE)) return;
        // Example: 3 stored hits become 2, and a stored 1 becomes 0 and ends the infusion. The
        // stored count never drops below zero.
        int hits = data.m_128451_(VampireClass.HITS) - 1;
        data.m_128405_(VampireClass.HITS, Math.max(0, hits));
        if (hits <= 0) data.m_128379_(VampireClass.ACTIVE, false);
        // LP is granted after the count is updated, so the hit that ends the infusion still pays
        // out.
        ParryOfferings.lp(player, VampireClass.lpPerHit(player));
    }

    /** An id in the mod's namespace. */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }

    /** The id of the player's class, or null without one. */
    public static @Nullable String getPlayerClass(Player player) {
        return ClassApi.classOf(player).map(ClassDefinition::id).orElse(null);
    }

    /**
     * Puts a permanent modifier with this id on the attribute named by {@code attributeId}, replacing one
     * already there. Does nothing for an attribute that is not registered or that the player lacks.
     */
    public static void addAttribute(Player player, String attributeId, UUID modifierId, double amount,
            AttributeModifier.Operation operation) {
        AttributeInstance instance = instance(player, attributeId);
        if (instance == null) return;
        // An existing modifier with this id is taken off first, so a second call replaces the
        // amount instead of stacking.
        if (instance.m_22111_(modifierId) != null) instance.m_22120_(modifierId);
        // The name is the mod id, a colon and the UUID's text.
        instance.m_22125_(new AttributeModifier(modifierId, MOD_ID + ":" + modifierId, amount, operation));
    }

    /** Removes the modifier with this id from the attribute named by {@code attributeId}, if present. */
    public static void removeAttribute(Player player, String attributeId, UUID modifierId) {
        AttributeInstance instance = instance(player, attributeId);
        if (instance != null && instance.m_22111_(modifierId) != null) instance.m_22120_(modifierId);
    }

    private static @Nullable AttributeInstance instance(Player player, String attributeId) {
        ResourceLocation key = ResourceLocation.m_135820_(attributeId);
        // A malformed id gives no key, so nothing changes.
        if (key == null) return null;
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(key);
        // Null when the attribute is unregistered or the player has no instance of it.
        return attribute == null ? null : player.m_21051_(attribute);
    }

    /** Plays the sound named by {@code soundId} at the player, heard by everyone nearby. Server side. */
    public static void playCustomSound(Player player, String soundId, float volume, float pitch) {
        SoundEvent sound = sound(soundId);
        // Only a malformed id gives no sound. An unknown but well-formed id still plays under that
        // id.
        if (sound == null) return;
        // A null player excludes nobody, so the acting player hears it too.
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                sound, SoundSource.PLAYERS, volume, pitch);
    }

    /** Plays the sound named by {@code soundId} to the player alone. */
    public static void playPrivateSound(Player player, String soundId, float volume, float pitch) {
        SoundEvent sound = sound(soundId);
        if (sound == null) return;
        player.m_6330_(sound, SoundSource.PLAYERS, volume, pitch);
    }

    /** The registered sound for the id, else a plain one under that id (a sound of another mod's pack); null for
     *  a malformed id. */
    private static @Nullable SoundEvent sound(String soundId) {
        ResourceLocation key = ResourceLocation.m_135820_(soundId);
        if (key == null) return null;
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(key);
        return sound != null ? sound : SoundEvent.m_262824_(key);
    }
}
