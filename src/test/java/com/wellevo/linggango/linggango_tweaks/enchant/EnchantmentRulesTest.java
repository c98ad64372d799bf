/*
 * Tests the mod's enchantments directly: the cost windows and top levels of the gun and staff
 * enchantments, the items the GUN and STAFF categories accept, the protection the extra protection
 * types grant for tagged damage, and the enchantments they refuse to share an item with. Each
 * damage source is built from a bare damage-type holder that carries only the tags its test needs
 * and has no attacker.
 */
package com.wellevo.linggango.linggango_tweaks.enchant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.event.GunEnchantmentEventHandler;

import java.util.List;

import io.redspace.ironsspellbooks.item.weapons.StaffItem;

import org.junit.jupiter.api.Test;

import net.minecraft.core.Holder;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ProtectionEnchantment;

class EnchantmentRulesTest {

    /**
     * A null tag gives a damage type with no tags at all, so a typed protection has nothing to
     * match.
     */
    private static DamageSource damage(TagKey<DamageType> tag) {
        Holder.Reference<DamageType> type = new Holder.Reference<>(null);
        type.m_205769_(tag == null ? List.of() : List.of(tag));
        return new DamageSource(type, null, null);
    }

    @Test
    void gunEnchantmentsOpenTheirCostWindowsByLevel() {
        // Arcane Rounds: minimum cost 15 at level 1 and 35 at level 5, maximum 50 at level 5, so
        // the level 5 window is 15 wide; five levels in all.
        Enchantment arcane = new ArcaneRoundsEnchantment();
        assertEquals(15, arcane.m_6183_(1));
        assertEquals(35, arcane.m_6183_(5));
        assertEquals(50, arcane.m_6175_(5));
        assertEquals(5, arcane.m_6586_());
        Enchantment magazines = new ResourceMagazinesEnchantment();
        // Resource Magazines needs 40 at level 3, which is its top level.
        assertEquals(40, magazines.m_6183_(3));
        assertEquals(3, magazines.m_6586_());
        Enchantment rail = new RailChargeEnchantment();
        // Rail Charge at level 1 spans 20 to 60, and it is very rare.
        assertEquals(20, rail.m_6183_(1));
        assertEquals(60, rail.m_6175_(1));
        assertEquals(Enchantment.Rarity.VERY_RARE, rail.m_44699_());
    }

    @Test
    void gunCategoryTakesOnlyItemsTaggedAsGuns() {
        Item gun = new Item(new Item.Properties());
        // Binding GUNS on the item's holder is all that makes it a gun here; the stick has no
        // tags.
        gun.m_204114_().m_205769_(List.of(GunEnchantmentEventHandler.GUNS));
        Item stick = new Item(new Item.Properties());
        assertTrue(LinggangoEnchantments.GUN.m_7454_(gun));
        assertFalse(LinggangoEnchantments.GUN.m_7454_(stick));
    }

    @Test
    void staffEnchantmentsScaleCostAndFollowTheStaffTest() {
        // A rare staff enchantment with three levels, whose level 3 window runs from 25 to 55.
        StaffEnchantment staff = new StaffEnchantment(Enchantment.Rarity.RARE, 3);
        assertEquals(25, staff.m_6183_(3));
        assertEquals(55, staff.m_6175_(3));
        assertEquals(3, staff.m_6586_());
        // STAFF accepts a StaffItem and refuses a plain item.
        assertTrue(LinggangoEnchantments.STAFF.m_7454_(new StaffItem(new Item.Properties())));
        assertFalse(LinggangoEnchantments.STAFF.m_7454_(new Item(new Item.Properties())));
    }

    @Test
    void extraProtectionGuardsOnlyItsOwnDamage() {
        ExtraProtectionEnchantment all = new ExtraProtectionEnchantment(Enchantment.Rarity.COMMON,
                ExtraProtectionEnchantment.ProtectionType.ALL);
        ExtraProtectionEnchantment fire = new ExtraProtectionEnchantment(Enchantment.Rarity.UNCOMMON,
                ExtraProtectionEnchantment.ProtectionType.FIRE);
        // ALL gives 3 at level 3 against untagged damage. FIRE gives 6 at the same level against
        // the tag it guards, and 0 against another tag.
        assertEquals(3, all.m_7205_(3, damage(null)));
        assertEquals(6, fire.m_7205_(3, damage(DamageTypeTags.f_268745_)));
        assertEquals(0, fire.m_7205_(3, damage(DamageTypeTags.f_268415_)));
        // Damage that bypasses protection gets nothing, whatever the type.
        assertEquals(0, all.m_7205_(3, damage(DamageTypeTags.f_268738_)));
        // FIRE level 3 opens at 10 + 2 * 8 = 26 and the window is one level cost wide.
        assertEquals(26, fire.m_6183_(3));
        // The maximum of 34 is the minimum of 26 plus one level cost of 8.
        assertEquals(34, fire.m_6175_(3));
    }

    @Test
    void extraProtectionExcludesTheSameVanillaKindAndItsSiblings() {
        ExtraProtectionEnchantment fire = new ExtraProtectionEnchantment(Enchantment.Rarity.UNCOMMON,
                ExtraProtectionEnchantment.ProtectionType.FIRE);
        ExtraProtectionEnchantment blast = new ExtraProtectionEnchantment(Enchantment.Rarity.RARE,
                ExtraProtectionEnchantment.ProtectionType.EXPLOSION);
        ProtectionEnchantment vanillaFire = new ProtectionEnchantment(Enchantment.Rarity.UNCOMMON,
                ProtectionEnchantment.Type.FIRE, EquipmentSlot.FEET);
        ProtectionEnchantment vanillaFall = new ProtectionEnchantment(Enchantment.Rarity.UNCOMMON,
                ProtectionEnchantment.Type.FALL, EquipmentSlot.FEET);
        // Extra FIRE cannot share an item with vanilla fire protection or with the extra EXPLOSION
        // type, but it can sit beside vanilla fall protection.
        assertFalse(fire.m_44695_(vanillaFire));
        assertTrue(fire.m_44695_(vanillaFall));
        assertFalse(fire.m_44695_(blast));
    }
}
