package com.wellevo.linggango.linggango_tweaks.event;

import com.wellevo.linggango.linggango_tweaks.skill.GunnerClass;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Tells guns apart from other items for the gun enchantments, the gun tooltips and the ammo
 * restock. A gun is an item in the {@code linggango_tweaks:guns} tag, or a stack carrying a
 * magazine ("maxAmmo" in its NBT). Its ammunition is the first item of the tag
 * {@code linggango_tweaks:gun_ammo/<gun namespace>/<gun path>}.
 * A gun fired by a Gunner with Explosive Shot loaded spends the load, and that shot's hit lands harder and splashes.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GunEnchantmentEventHandler {

    /**
     * This tag alone makes an item a gun regardless of NBT. It is the only test the GUN
     * enchantment category uses.
     */
    public static final TagKey<Item> GUNS = TagKey.m_203882_(Registries.f_256913_,
            ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "guns"));

    /** NBT key of the magazine size on a gun stack. */
    private static final String MAX_AMMO = "maxAmmo";
    /** Persistent-data flag of a shot fired with Explosive Shot loaded. */
    private static final String LOADED_SHOT = "lt_gunner_shot";

    private GunEnchantmentEventHandler() {
    }

    /** Whether the item is a gun by its tag; the enchantment category's test. */
    public static boolean isGunItem(Item item) {
        // This tests the tag only, so a stack that is a gun just through its maxAmmo NBT does not
        // fall in the enchantment category.
        return item != null && item.m_204114_().m_203656_(GUNS);
    }

    /** Whether the stack is a gun: a gun item, or any stack carrying a magazine. */
    public static boolean isGun(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        if (isGunItem(stack.m_41720_())) return true;
        CompoundTag tag = stack.m_41783_();
        // Any stack with a maxAmmo key counts, whatever its item.
        return tag != null && tag.contains(MAX_AMMO);
    }

    /** The tag that lists the ammunition of one gun item. */
    public static TagKey<Item> ammoTag(Item gun) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(gun);
        // An unregistered item falls back to gun_ammo/unknown. For example, minecraft:crossbow
        // looks up linggango_tweaks:gun_ammo/minecraft/crossbow.
        String path = id == null ? "unknown" : id.m_135827_() + "/" + id.m_135815_();
        return TagKey.m_203882_(Registries.f_256913_,
                ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "gun_ammo/" + path));
    }

    /** The gun's ammunition, or null for a non-gun or a gun with no ammo tag entry. */
    public static @Nullable Item getAmmoForGun(ItemStack gun) {
        if (!isGun(gun)) return null;
        TagKey<Item> tag = ammoTag(gun.m_41720_());
        // This walks the whole item registry and returns the first item in the tag, so when the
        // tag lists several items only one is used.
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            if (item.m_204114_().m_203656_(tag)) return item;
        }
        return null;
    }

    /** A gun fired: a shot of a held gun while Explosive Shot is loaded carries the load, which is spent. */
    @SubscribeEvent
    public static void onShot(EntityJoinLevelEvent event) {
        // Entities loaded from disk are skipped, so a saved projectile does not spend a second
        // load when its chunk reloads.
        if (event.getLevel().m_5776_() || event.loadedFromDisk()
                || !(event.getEntity() instanceof Projectile shot) || !(shot.m_19749_() instanceof Player shooter)) return;
        // The test uses the shooter's held item when the projectile joins, not whatever spawned
        // the projectile.
        if (!isGun(shooter.m_21205_()) || !GunnerClass.loaded(shooter)) return;
        // The load is spent when the projectile appears, not when it hits, so a miss still uses
        // it.
        GunnerClass.fired(shooter);
        shot.getPersistentData().m_128379_(LOADED_SHOT, true);
    }

    /** The loaded shot's hit: its damage times {@link GunnerClass#SHOT_MULTIPLIER}, and the splash. */
    @SubscribeEvent
    public static void onShotHit(LivingHurtEvent event) {
        // The flag is checked before the shooter. A flagged shot whose owner is no longer a player
        // keeps its flag and gets no bonus.
        if (!(event.getSource().m_7640_() instanceof Projectile shot) || !shot.getPersistentData().m_128471_(LOADED_SHOT)
                || !(event.getSource().m_7639_() instanceof Player shooter)) return;
        // Removing the flag on the first hit means a piercing projectile gets the bonus only once.
        shot.getPersistentData().m_128473_(LOADED_SHOT);
        // The splash gets the unmultiplied damage. For example, 8 damage with a multiplier of 2
        // hits for 16, while the splash is given 8.
        float base = event.getAmount();
        event.setAmount(base * GunnerClass.SHOT_MULTIPLIER);
        GunnerClass.splash(shooter, event.getEntity(), base);
    }
}
