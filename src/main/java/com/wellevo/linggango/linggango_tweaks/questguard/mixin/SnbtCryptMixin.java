/*
 * Intercepts FTB Library's SNBT file read and write so QuestGuard can handle the files it seals,
 * while other files go through the normal methods.
 */
package com.wellevo.linggango.linggango_tweaks.questguard.mixin;

import com.wellevo.linggango.linggango_tweaks.questguard.QuestGuard;

import dev.ftb.mods.ftblibrary.snbt.SNBT;
import dev.ftb.mods.ftblibrary.snbt.SNBTCompoundTag;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Transparent unsealing on SNBT reads and sealing on SNBT writes. */
@Mixin(value = SNBT.class, remap = false)
public abstract class SnbtCryptMixin {

    @Inject(method = "read", at = @At("HEAD"), cancellable = true)
    private static void linggango$unseal(Path path, CallbackInfoReturnable<SNBTCompoundTag> cir) {
        // A null result means the file is not sealed, so the original read runs. Otherwise the
        // decoded lines are parsed instead.
        List<String> plain = QuestGuard.unseal(path);
        if (plain != null) {
            cir.setReturnValue(SNBT.readLines(plain));
        }
    }

    @Inject(method = "write", at = @At("HEAD"), cancellable = true)
    private static void linggango$seal(Path path, CompoundTag nbt, CallbackInfoReturnable<Boolean> cir) {
        // For chosen paths, the normal write is skipped and seal's result becomes the returned
        // success flag.
        if (QuestGuard.shouldSeal(path)) {
            cir.setReturnValue(QuestGuard.seal(path, SNBT.writeLines(nbt)));
        }
    }
}
