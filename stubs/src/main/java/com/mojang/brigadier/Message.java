// Stand-in for com.mojang.brigadier.Message: only what this project calls.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
