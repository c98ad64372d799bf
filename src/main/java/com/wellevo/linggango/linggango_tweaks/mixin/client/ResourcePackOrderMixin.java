/*
 * After PackRepository rebuilds its selected pack list, passes that list through
 * RequiredPacks.enforceOrder and returns the result in place of vanilla's list.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.wellevo.linggango.linggango_tweaks.client.RequiredPacks;

import java.util.List;

import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(PackRepository.class)
public class ResourcePackOrderMixin {
    @ModifyReturnValue(method = "rebuildSelected", at = @At("RETURN"))
    private List<Pack> linggangotweaks_enforcePackOrder(List<Pack> selected) {
        return RequiredPacks.enforceOrder(selected);
    }
}
