// Stand-in for com.Polarice3.Goety.common.items.magic.MagicFocus: only what this project calls.
package com.Polarice3.Goety.common.items.magic;

import com.Polarice3.Goety.common.magic.Spell;

import net.minecraft.world.item.Item;

public class MagicFocus extends Item {
    public final Spell spell;

    public MagicFocus(Spell spell) {
        super(new Item.Properties().m_41487_(1));
        this.spell = spell;
    }
}
