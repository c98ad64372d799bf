// Stand-in for com.wellevo.linggango.difficulty_enhancement.client.Profile: only what this project calls.
package com.wellevo.linggango.difficulty_enhancement.client;

import java.util.ArrayList;
import java.util.List;

import com.wellevo.linggango.difficulty_enhancement.core.Medal;

public final class Profile {
    private static final List<Medal> MEDALS = new ArrayList<>();

    private Profile() {
    }

    /** The local player's medals. */
    public static List<Medal> mine() {
        return MEDALS;
    }
}
