/*
 * Redirects block and item ids left missing in a loaded world, under two old namespaces, to
 * registry objects of this mod. Both registries go through the same generic remap: kubejs ids
 * whose path is in MOVED keep that path under linggango_tweaks, and snad ids are renamed through
 * the SNAD table. Entries with no matching path or no registered replacement are not remapped.
 */
package com.wellevo.linggango.linggango_tweaks.event;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.MissingMappingsEvent;

/**
 * Existing worlds reference these ids under the old {@code kubejs:} namespace. {@link
 * MissingMappingsEvent#getMappings(net.minecraft.resources.ResourceKey, String)} operates on a
 * single namespace, so we query for each legacy prefix separately and remap entries whose path
 * matches a known custom id.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LegacyIdRemapper {

  private static final String LEGACY_NAMESPACE = "kubejs";

  private LegacyIdRemapper() {}

  @SubscribeEvent
  public static void onMissingMappings(final MissingMappingsEvent event) {
    // Blocks go first, then items; each call only touches mappings for its own registry key.
    remap(event, ForgeRegistries.Keys.BLOCKS, ForgeRegistries.BLOCKS);
    remap(event, ForgeRegistries.Keys.ITEMS, ForgeRegistries.ITEMS);
  }

  private static <T> void remap(
      final MissingMappingsEvent event, final ResourceKey<? extends Registry<T>> registryKey,
      final IForgeRegistry<T> registry) {
    List<MissingMappingsEvent.Mapping<T>> mappings =
        event.getMappings(registryKey, LEGACY_NAMESPACE);
    for (MissingMappingsEvent.Mapping<T> mapping : mappings) {
      // Only the path is compared, so kubejs:mana_crystal becomes linggango_tweaks:mana_crystal.
      String path = mapping.getKey().m_135815_();
      if (!MOVED.contains(path)) {
        continue;
      }
      ResourceLocation moved = new ResourceLocation("linggango_tweaks", path);
      // A path listed in MOVED that this mod does not register leaves that mapping unresolved.
      if (!registry.containsKey(moved)) {
        continue;
      }
      T replacement = registry.getValue(moved);
      if (replacement != null) {
        mapping.remap(replacement);
      }
    }
    // Remap the old `snad:` ids to their fertile sand replacements in this mod.
    for (MissingMappingsEvent.Mapping<T> mapping : event.getMappings(registryKey, "snad")) {
      // For example, snad:red_snad looks up fertile_red_sand and resolves to
      // linggango_tweaks:fertile_red_sand; paths missing from SNAD give a null target and are
      // skipped.
      String target = SNAD.get(mapping.getKey().m_135815_());
      T replacement = target == null ? null
          : registry.getValue(new ResourceLocation("linggango_tweaks", target));
      if (replacement != null) {
        mapping.remap(replacement);
      }
    }
  }

  /**
   * Paths whose id changes only in namespace; this immutable Set.of literal cannot hold
   * duplicates.
   */
  private static final Set<String> MOVED = Set.of("blazerod_block", "apocalyptium_block",
      "fading_shard_of_compressed_mana", "shard_of_compressed_mana",
      "purified_shard_of_compressed_mana", "broken_cube_piece_1", "broken_cube_piece_2",
      "linggangoonium_ingot", "fartinium_ingot", "magic_vessel", "dark_metal_sheet",
      "corrupted_soul_fragment", "twilight_alloy_ingot",
      "mana_crystal", "mana_capacity_crystal", "mana_regeneration_crystal");

  /**
   * Old snad path mapped to the new path in this mod, one entry per sand variant.
   */
  private static final Map<String, String> SNAD = Map.of("snad", "fertile_sand", "red_snad",
      "fertile_red_sand", "suol_snad", "fertile_soul_sand");

}
