package com.wellevo.linggango.linggango_tweaks.tweak.brutality;

import java.util.UUID;
import java.util.function.Supplier;

import net.goo.brutality.registry.ModAttributes;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Rage attribute nerfs — counter-balances rage modifiers granted by specific items.
 * <p>
 * Each table entry names the UUID of a known item's rage-attribute modifier. Every
 * server tick, if that source modifier is present on the player, a transient
 * correction modifier with our own UUID is added; once the source is gone, the
 * correction is removed again.
 * <p>
 * Only our specific correction UUIDs are ever removed, so other modifiers on the
 * same attributes are left untouched.
 * <p>
 * <b>Adding a nerf:</b> one table entry. The tick loop adapts automatically.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RageAttributeNerfs {

    /**
     * The attribute is held as a Supplier so it is only resolved at tick time.
     */
    private record Nerf(Supplier<Attribute> attribute, UUID source, UUID correction, String name, double amount, AttributeModifier.Operation operation) {
    }

    // Shared attribute suppliers and operations used by the table below.
    private static final Supplier<Attribute> MAX_RAGE = () -> ModAttributes.MAX_RAGE.get();
    private static final Supplier<Attribute> RAGE_LEVEL = () -> ModAttributes.RAGE_LEVEL.get();
    private static final Supplier<Attribute> RAGE_GAIN = () -> ModAttributes.RAGE_GAIN_MULTIPLIER.get();
    private static final Supplier<Attribute> RAGE_TIME = () -> ModAttributes.RAGE_TIME_MULTIPLIER.get();
    private static final AttributeModifier.Operation ADD = AttributeModifier.Operation.ADDITION;
    private static final AttributeModifier.Operation MUL = AttributeModifier.Operation.MULTIPLY_TOTAL;

    /**
     * Each correction UUID must differ from its source UUID and from every other entry, since it
     * is the key used to find and remove the correction.
     */
    private static final Nerf[] NERFS = new Nerf[]{
        new Nerf(MAX_RAGE, UUID.fromString("2d029ff6-aae3-424f-950e-5cd68a96d6c0"), UUID.fromString("3d029ff6-aae3-424f-950e-5cd68a96d6c1"), "Wrath Max Rage Nerf", -30.0, ADD),
        new Nerf(RAGE_TIME, UUID.fromString("e6f8b7ec-d379-403d-8cb6-7e51a15dca09"), UUID.fromString("f7f8b7ec-d379-403d-8cb6-7e51a15dca10"), "Wrath Rage Time Nerf", -0.1, MUL),
        new Nerf(RAGE_GAIN, UUID.fromString("7d91e73a-6d7a-4576-8dfe-845898a6c63b"), UUID.fromString("8e91e73a-6d7a-4576-8dfe-845898a6c63c"), "Wrath Rage Gain Nerf", -0.1, MUL),
        new Nerf(RAGE_LEVEL, UUID.fromString("64f0a078-b7a3-4956-b0cf-fd02fdb9d0a6"), UUID.fromString("75f0a078-b7a3-4956-b0cf-fd02fdb9d0a7"), "Blood Pulse Gauntlets Balanced Level", -1.0, ADD),
        new Nerf(RAGE_TIME, UUID.fromString("19f09575-a3df-425d-9ba1-3889a6c51290"), UUID.fromString("2af09575-a3df-425d-9ba1-3889a6c51291"), "Fury Band Time Nerf", -0.45, MUL),
        new Nerf(RAGE_LEVEL, UUID.fromString("87c3e0a7-c9ea-4cd6-927d-a17509903caf"), UUID.fromString("98c3e0a7-c9ea-4cd6-927d-a17509903cb0"), "Fury Band Level Removal", -1.0, ADD),
        new Nerf(MAX_RAGE, UUID.fromString("192e8875-c1fd-44ac-852b-c69903c53dd1"), UUID.fromString("2a2e8875-c1fd-44ac-852b-c69903c53dd2"), "Hate Sigil Max Rage Nerf", -70.0, ADD),
        new Nerf(RAGE_GAIN, UUID.fromString("bee635ef-d345-4d24-9295-ff7fad619785"), UUID.fromString("cee635ef-d345-4d24-9295-ff7fad619786"), "Hate Sigil Rage Gain Nerf", -0.3, MUL),
        new Nerf(MAX_RAGE, UUID.fromString("30edfb9a-d882-45eb-8962-d8734abfb01c"), UUID.fromString("41edfb9a-d882-45eb-8962-d8734abfb01d"), "Heart of Wrath Max Rage Nerf", -100.0, ADD),
        new Nerf(RAGE_GAIN, UUID.fromString("5201e697-66e7-4698-977f-49da5625199b"), UUID.fromString("6301e697-66e7-4698-977f-49da5625199c"), "Heart of Wrath Rage Gain Nerf", -0.6, MUL),
        new Nerf(RAGE_GAIN, UUID.fromString("5a5cbb13-3506-4102-99c6-9c0b39bbb8c7"), UUID.fromString("6b6dcc24-4617-5213-aa07-0d1c40ccc9d8"), "Mechanical Aorta Gain Nerf", -1.2, ADD)
    };

    private RageAttributeNerfs() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, at END, and only on the server, where the attribute modifiers are
        // authoritative.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) return;
        Player player = event.player;

        for (Nerf nerf : NERFS) {
            // The supplier is resolved here rather than at class load, so the registry entry
            // exists by now.
            AttributeInstance attr = player.m_21051_(nerf.attribute.get());
            // Players without this attribute are skipped for this entry only; the other entries
            // are still checked.
            if (attr == null) continue;

            // Both lookups go by UUID, so the correction is found regardless of its name or
            // amount.
            AttributeModifier existingCorrection = attr.m_22111_(nerf.correction);
            boolean sourcePresent = attr.m_22111_(nerf.source) != null;

            if (sourcePresent) {
                // Equipped — ensure our negation correction is present.
                if (existingCorrection == null) {
                    // The correction is added only when it is absent, since adding a second
                    // modifier with the same UUID is not allowed.
                    attr.m_22118_(new AttributeModifier(
                        nerf.correction, nerf.name, nerf.amount, nerf.operation
                    ));
                }
            } else {
                // Unequipped — strip our correction if left over from a prior tick.
                if (existingCorrection != null) {
                    // Only the correction UUID is removed; the source modifier and any other
                    // modifiers stay untouched.
                    attr.m_22120_(nerf.correction);
                }
            }
        }
    }
}
