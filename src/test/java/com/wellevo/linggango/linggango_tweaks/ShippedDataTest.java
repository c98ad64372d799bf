/*
 * Runs the mod's gameplay hooks against the data it ships: reforge tiers, invasion definitions,
 * boss drops and a smithing recipe. BeforeAll starts the mod, reloads data so that definitions
 * loaded by other tests are replaced, and binds SWORD to the vanilla swords tag, which the tier
 * assignment relies on. Most tests then post events through TestMod.post into a new TestWorld and
 * read the outcome from item NBT, the world's added entities or the player's inventory.
 */
package com.wellevo.linggango.linggango_tweaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.wellevo.linggango.linggango_tweaks.echelon.EchelonRegistry;
import com.wellevo.linggango.linggango_tweaks.echelon.menu.ReforgeMenu;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierRegistry;
import com.wellevo.linggango.linggango_tweaks.invasion.InvasionLoader;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoItems;
import com.wellevo.linggango.linggango_tweaks.shrimple.StoneSmithingRecipe;
import com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleItems;
import com.wellevo.linggango.linggango_tweaks.tempestra.TestWorld;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.StandInLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The jobs that run on the data the mod ships, as the start's data reload loaded it. */
class ShippedDataTest {
    /** Vanilla's own tag, which the game's data fills (the mod ships none of vanilla's data). */
    private static final TagKey<Item> SWORDS = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("minecraft", "swords"));
    /**
     * A plain unregistered item; it counts as a sword only because reload binds it to SWORDS.
     */
    private static final Item SWORD = new Item(new Item.Properties());

    @BeforeAll
    static void reload() {
        TestMod.start();
        // Other tests load definitions of their own; the game's /reload puts the shipped data back.
        StandInLoader.reloadData();
        // The tag is bound by hand, since no loaded data puts SWORD in it.
        SWORD.m_204114_().m_205769_(List.of(SWORDS));
    }

    /**
     * Adds the new player to a list held by the world's server, so code that looks players up
     * through the server finds it.
     */
    private static ServerPlayer player(TestWorld world) {
        ServerPlayer player = new ServerPlayer(null, world);
        world.m_7654_().m_6846_().m_11314_().add(player);
        return player;
    }

    @Test
    void theStartFeedsTheReloadListenersAndBindsTheTags() {
        StandInLoader.Result r = TestMod.start();
        String report = StandInLoader.report(r);
        // The report is matched as text: six item_attributes files loaded, and the reforge_tier_6
        // tag bound with its one entry.
        assertTrue(report.contains("TierRegistry (item_attributes): 6 files"), report);
        assertTrue(report.contains("minecraft:item #tiered:reforge_tier_6 (1 of 1 entries)"), report);
        assertTrue(r.ok(), () -> String.join("\n", r.errors));
        assertNotNull(InvasionLoader.get(new ResourceLocation("linggango_tweaks", "erasure")).erasure());
        // A bound item tag answers is(tag) on the stack and getTag on the registry.
        assertEquals(6, ReforgeMenu.additionTier(new ItemStack(EchelonRegistry.PAINITE.get())));
        assertTrue(ReforgeMenu.isValidAddition(new ItemStack(EchelonRegistry.CLEANSING_STONE.get())));
        List<Item> bases = new ArrayList<>();
        // Collects every item in the BASE_ITEM tag; the only one must be Items.f_42415_.
        BuiltInRegistries.f_257033_.m_203431_(ReforgeMenu.BASE_ITEM).ifPresent(set -> set.forEach(h -> bases.add(h.m_203334_())));
        assertEquals(List.of(Items.f_42415_), bases);
    }

    @Test
    void aCraftedSwordGetsAShippedTierAndAStickNone() {
        ServerPlayer player = player(TestWorld.create());
        ItemStack sword = new ItemStack(SWORD);
        TestMod.post(new PlayerEvent.ItemCraftedEvent(player, sword, null));
        // The crafted sword carries a tier id in the tiered namespace that TierRegistry knows,
        // while the stick, outside the tag, gets no Tiered tag.
        ResourceLocation tier = ResourceLocation.m_135820_(TierNbt.rawTierId(sword));
        assertEquals("tiered", tier.m_135827_());
        assertNotNull(TierRegistry.INSTANCE.get(tier));
        ItemStack stick = new ItemStack(new Item(new Item.Properties()));
        TestMod.post(new PlayerEvent.ItemCraftedEvent(player, stick, null));
        assertNull(stick.m_41737_("Tiered"));
        // Each tier name the tiered command offers finds a shipped tier for the sword.
        for (String name : List.of("common", "uncommon", "rare", "epic", "legendary", "mythic")) {
            assertEquals(List.of(new ResourceLocation("tiered", name)), TierRegistry.INSTANCE.findTierIds(sword, name));
        }
    }

    @Test
    void aPainiteReforgeOnADiamondBaseGivesTheMythicTier() {
        ServerPlayer player = player(TestWorld.create());
        // Slot 0 takes the base, slot 1 the item to reforge and slot 2 the addition; the menu
        // reports ready once all three are set.
        ReforgeMenu menu = new ReforgeMenu(1, player.m_150109_(), ContainerLevelAccess.f_39287_);
        menu.m_38853_(0).m_5852_(new ItemStack(Items.f_42415_));
        menu.m_38853_(1).m_5852_(new ItemStack(SWORD));
        menu.m_38853_(2).m_5852_(new ItemStack(EchelonRegistry.PAINITE.get()));
        assertTrue(menu.isReforgeReady());
        menu.doReforge(player);
        // The sword now reads tiered:mythic, and the painite slot is empty.
        assertEquals("tiered:mythic", TierNbt.rawTierId(menu.m_38853_(1).m_7993_()));
        assertTrue(menu.m_38853_(2).m_7993_().m_41619_());
    }

    @Test
    void theWitherBelowHalfHealthSummonsItsSkeletons() {
        TestWorld world = TestWorld.create();
        LivingEntity wither = (LivingEntity) EntityType.f_20496_.m_20615_(world);
        TestMod.post(new EntityJoinLevelEvent(wither, world, false));
        // The join event comes first so the hook tracks this wither; health is then set to 40% of
        // its maximum, below half.
        wither.m_21153_(wither.m_21233_() * 0.4f);
        // After 200 end-of-tick events exactly 3 entities must have been added, all of one type.
        for (int i = 0; i < 200; i++) {
            TestMod.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, world.m_7654_()));
        }
        assertEquals(3, world.added.size());
        for (Entity add : world.added) assertSame(EntityType.f_20497_, add.m_6095_());
    }

    @Test
    void aKilledWitherGivesItsKillerItsSoul() {
        TestWorld world = TestWorld.create();
        ServerPlayer killer = player(world);
        LivingEntity wither = (LivingEntity) EntityType.f_20496_.m_20615_(world);
        // The damage source has a null type holder and the killer as its entity; the kill must put
        // a boss soul in the killer's inventory whose tag names the boss and the tier.
        TestMod.post(new LivingDeathEvent(wither, new DamageSource((Holder) null, killer)));
        ItemStack soul = killer.m_150109_().items.stream().filter(s -> s.m_150930_(LinggangoItems.BOSS_SOUL.get()))
                .findFirst().orElseThrow();
        assertEquals("minecraft:wither", soul.m_41783_().m_128461_("boss"));
        assertEquals("legendary", soul.m_41783_().m_128461_("tier"));
    }

    @Test
    void theShippedSomberStoneRecipeMatchesAClawblade() {
        // Finds the shipped recipe by its id among all recipes of one type; orElseThrow fails the
        // test if the recipe is missing.
        StoneSmithingRecipe recipe = (StoneSmithingRecipe) TestMod.start().serverResources.m_206887_()
                .getAllRecipesFor(RecipeType.f_44113_).stream()
                .filter(x -> x.m_6423_().equals(new ResourceLocation("linggango_tweaks", "clawblade_somber_stone")))
                .findFirst().orElseThrow();
        ItemStack blade = new ItemStack(ShrimpleItems.CLAWBLADE.get());
        ItemStack stone = new ItemStack(ShrimpleItems.SOMBER_STONE.get());
        // A three-slot container with the blade in slot 1, the stone in slot 2 and slot 0 empty,
        // which is all the recipe reads here.
        Container table = new Container() {
            @Override public int m_6643_() { return 3; }
            @Override public ItemStack m_8020_(int slot) { return slot == 1 ? blade : slot == 2 ? stone : ItemStack.f_41583_; }
        };
        assertTrue(recipe.m_5818_(table, null));
        // The assembled result's tag stores 1 under SOMBER_TAG.
        assertEquals(1, recipe.m_5874_(table, null).m_41783_().m_128451_(StoneSmithingRecipe.SOMBER_TAG));
    }
}
