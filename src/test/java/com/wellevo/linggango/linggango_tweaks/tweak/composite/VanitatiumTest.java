package com.wellevo.linggango.linggango_tweaks.tweak.composite;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class VanitatiumTest {

    @Test
    void withoutCompositeMaterialNothingIsVanitatiumGearOrEtheriteArmour() {
        ItemStack plain = new ItemStack(Tweaks.item("composite_material:etherite_helmet"));
        assertFalse(Vanitatium.isGear(plain));
        // Not an armour item, so the etherite_ prefix alone does not count.
        assertFalse(Vanitatium.isEtheriteArmor(plain));
        assertFalse(Vanitatium.fullSet(Tweaks.player()));
    }
}
