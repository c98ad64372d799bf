// Stand-in for com.Polarice3.Goety.api.magic.SpellType: only what this project calls.
package com.Polarice3.Goety.api.magic;

public enum SpellType {
    NONE, NETHER, FROST, NECROMANCY, WILD;
}
