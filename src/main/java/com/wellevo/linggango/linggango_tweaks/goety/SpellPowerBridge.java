/*
 * Multiplies incoming hurt damage on the server when a player is the damage source and the damage
 * type's key is one of the goety types listed for a school. The static block turns the school
 * table into a lookup from full key to school, so onHurt needs one map read per hit. value then
 * reads the generic and school attributes from the player, caching each resolved Attribute by
 * path.
 */
package com.wellevo.linggango.linggango_tweaks.goety;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Scales Goety spell damage dealt by a player with Iron's Spellbooks spell power: the damage
 * type is mapped to a school, and the damage is multiplied by
 * spell_power × {school}_spell_power (missing attributes count as 1.0).
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class SpellPowerBridge {
    /**
     * Keys are the school names used to build the attribute path school_spell_power; values are
     * damage-type paths without the goety namespace, which the static block adds.
     */
    private static final Map<String, List<String>> SCHOOLS = Map.of(
            "fire", List.of("boiling", "fire_breath", "hellfire", "indirect_hellfire",
                    "magic_fire", "magic_fireball", "no_owner_magic_fireball"),
            "ice", List.of("frost_breath", "ice_bouquet", "ice_spike",
                    "direct_freeze", "indirect_freeze"),
            "lightning", List.of("direct_shock", "indirect_shock", "shock", "lightning"),
            "ender", List.of("voided"),
            "blood", List.of("life_leech", "soul_leech", "rot", "death"),
            "nature", List.of("acid", "venom", "swarm"),
            "eldritch", List.of("choke", "phobia", "doom"),
            "evocation", List.of("magic_bolt", "sword", "wind_blast", "bubble_stream",
                    "drench", "direct_drench", "indirect_drench", "spike"));
    private static final Map<String, String> SCHOOL_OF = new HashMap<>();
    private static final Map<String, Attribute> ATTRIBUTES = new HashMap<>();
    static {
        // Each name becomes goety:<name>, for example goety:ice_spike maps to ice; a name listed
        // under two schools would keep whichever entry forEach visits last, and Map.of gives no
        // fixed order.
        SCHOOLS.forEach((school, types) -> types.forEach(t -> SCHOOL_OF.put("goety:" + t, school)));
    }

    private SpellPowerBridge() {
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // Only damage whose source's entity is a Player is touched; the pattern also binds it as
        // caster.
        if (!(event.getSource().m_7639_() instanceof Player caster)) return;
        if (caster.m_9236_().f_46443_) return; // server side only

        // A damage type with no registry key, or a key not in the table, gives null and leaves the
        // amount unchanged.
        String school = event.getSource().m_269150_().m_203543_()
                .map(k -> SCHOOL_OF.get(k.m_135782_().toString())).orElse(null);
        if (school == null) return;

        // Example: spell_power 1.2 and fire_spell_power 1.5 give 1.8, so 10 damage becomes 18;
        // with both attributes absent the product is 1 and the amount is left alone.
        double mult = value(caster, "spell_power") * value(caster, school + "_spell_power");
        // A negative product is clamped to zero damage instead of turning damage negative.
        if (mult != 1.0) event.setAmount((float) (event.getAmount() * Math.max(0, mult)));
    }

    private static double value(Player player, String path) {
        // The irons_spellbooks lookup is cached per path; a null result is not stored by
        // computeIfAbsent, so a missing attribute is looked up again on each call.
        Attribute attr = ATTRIBUTES.computeIfAbsent(path,
                p -> ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("irons_spellbooks", p)));
        if (attr == null) return 1;
        AttributeInstance inst = player.m_21051_(attr);
        // The player may have no instance even for a registered attribute; either gap counts as a
        // neutral 1.
        return inst == null ? 1 : inst.m_22135_();
    }
}
