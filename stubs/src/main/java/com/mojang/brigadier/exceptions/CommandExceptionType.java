// Stand-in for com.mojang.brigadier.exceptions.CommandExceptionType: only what this project calls.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
