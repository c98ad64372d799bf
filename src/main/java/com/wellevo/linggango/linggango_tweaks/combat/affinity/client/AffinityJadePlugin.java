/*
 * Adds Jade overlay lines for living entities that are not players, split between a server data
 * provider and two client components. MeterData runs on the server. For each kind that
 * Status.burstKey gives a key for, it writes the entity's Status.fill, capped at 1, under
 * "lt_meter_" plus the kind id, and it skips fills of 1% or less. Meters reads those keys back on
 * the client and draws one progress bar for each key present. Provider works only from the entity
 * type through Affinity, listing the kinds the entity is weak to and the kinds it resists.
 */
package com.wellevo.linggango.linggango_tweaks.combat.affinity.client;

import com.wellevo.linggango.linggango_tweaks.combat.affinity.Affinity;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.DamageKind;
import com.wellevo.linggango.linggango_tweaks.combat.status.Status;

import java.util.function.BiPredicate;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.ui.BoxStyle;
import snownee.jade.api.ui.IElementHelper;

/**
 * Jade entity overlay for non-player living targets: the kinds they are weak to or resist, and a bar per
 * building status (sent from the server once above 1%), drawn in the kind's own color.
 */
@WailaPlugin
public class AffinityJadePlugin implements IWailaPlugin {
    /**
     * Shared by MeterData and Meters, so the server data and the bars it feeds use one id.
     */
    private static final ResourceLocation METERS = new ResourceLocation("linggango_tweaks", "status_meters");
    /**
     * Used on both sides, so the writer and the reader must build each key the same way from
     * kind.id.
     */
    private static final String PREFIX = "lt_meter_";

    @Override
    public void register(IWailaCommonRegistration registration) {
        registration.registerEntityDataProvider(MeterData.INSTANCE, LivingEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerEntityComponent(Provider.INSTANCE, LivingEntity.class);
        registration.registerEntityComponent(Meters.INSTANCE, LivingEntity.class);
    }

    public enum MeterData implements IServerDataProvider<EntityAccessor> {
        INSTANCE;

        @Override
        public void appendServerData(CompoundTag data, EntityAccessor accessor) {
            // Players are skipped here, so no meter keys are ever sent for them and Meters finds
            // nothing to draw.
            if (!(accessor.getEntity() instanceof LivingEntity living) || accessor.getEntity() instanceof Player) {
                return;
            }
            for (DamageKind kind : DamageKind.all()) {
                // only kinds that build toward a burst get a meter
                if (Status.burstKey(kind) != null) {
                    float fill = Status.fill(living, kind);
                    // A fill of 0.01 or less is left out, so barely started statuses get no bar;
                    // the min caps the bar value at 1.
                    if (fill > 0.01f) {
                        data.m_128350_(PREFIX + kind.id, Math.min(1f, fill));
                    }
                }
            }
        }

        @Override
        public ResourceLocation getUid() {
            return METERS;
        }
    }

    public enum Meters implements IEntityComponentProvider {
        INSTANCE;

        @Override
        public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
            CompoundTag data = accessor.getServerData();
            IElementHelper helper = IElementHelper.get();
            for (DamageKind kind : DamageKind.all()) {
                String key = PREFIX + kind.id;
                if (!data.m_128441_(key)) {
                    continue;
                }
                // Halves each RGB channel to get the bar's darker second color, and the mask stops
                // a channel's low bit from spilling into the next channel. For FIRE, 0xFF7A2E
                // shifts to 0x7FBD17 and masks to 0x7F3D17. Both colors then get full alpha from
                // 0xFF000000.
                int dark = (kind.color >> 1) & 0x7F7F7F;
                tooltip.add(helper.progress(data.m_128457_(key),
                        Component.m_237115_(Status.burstKey(kind)), helper.progressStyle()
                                .color(0xFF000000 | kind.color, 0xFF000000 | dark), BoxStyle.DEFAULT, true));
            }
        }

        @Override
        public ResourceLocation getUid() {
            return METERS;
        }
    }

    public enum Provider implements IEntityComponentProvider {
        INSTANCE;

        private static final ResourceLocation UID = new ResourceLocation("linggango_tweaks", "affinity");

        @Override
        public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
            if (!(accessor.getEntity() instanceof LivingEntity living) || accessor.getEntity() instanceof Player) {
                return;
            }
            EntityType<?> type = living.m_6095_();
            MutableComponent weak = list(type, Affinity::weakTo);
            MutableComponent resist = list(type, Affinity::resists);
            if (weak != null) {
                tooltip.add(Component.m_237115_("linggango_tweaks.affinity.jade.weak").m_130940_(ChatFormatting.GREEN).m_7220_(weak));
            }
            if (resist != null) {
                tooltip.add(Component.m_237115_("linggango_tweaks.affinity.jade.resist").m_130940_(ChatFormatting.RED).m_7220_(resist));
            }
        }

        /**
         * Returns null when no kind passes the test, so the caller adds no line. Otherwise it
         * joins the matching labels in enum order, with a leading space before the first label and
         * a gray comma before each later one.
         */
        private static MutableComponent list(EntityType<?> type, BiPredicate<EntityType<?>, DamageKind> test) {
            MutableComponent out = null;
            for (DamageKind kind : DamageKind.all()) {
                if (test.test(type, kind)) {
                    if (out == null) {
                        out = Component.m_237113_(" ");
                    } else {
                        out.m_7220_(Component.m_237113_(", ").m_130940_(ChatFormatting.GRAY));
                    }
                    out.m_7220_(kind.label());
                }
            }
            return out;
        }

        @Override
        public ResourceLocation getUid() {
            return UID;
        }
    }
}
