// Stand-in for Curios' CuriosApi: only what this project calls.
package top.theillusivec4.curios.api;

import top.theillusivec4.curios.api.type.util.ICuriosHelper;

/**
 * Keeps inventories and predicates in static maps. getAttributeModifiers takes the item's own
 * modifiers, posts them in a CurioAttributeModifierEvent and returns the event's copy.
 */
public final class CuriosApi {
    /** The validators registered by id (state the stand-in holds). */
    public static final java.util.Map<net.minecraft.resources.ResourceLocation, java.util.function.Predicate<SlotResult>> PREDICATES = new java.util.HashMap<>();
    public static void registerCurioPredicate(net.minecraft.resources.ResourceLocation id, java.util.function.Predicate<SlotResult> predicate) {
        PREDICATES.put(id, predicate);
    }
    private static ICuriosHelper helper = new ICuriosHelper() {};
    /** The curios inventory of each entity that has one (state the stand-in holds). */
    public static final java.util.Map<net.minecraft.world.entity.LivingEntity, top.theillusivec4.curios.api.type.capability.ICuriosItemHandler> INVENTORIES = new java.util.WeakHashMap<>();

    /**
     * Gives an empty optional for any entity not put in INVENTORIES, unlike Curios, which reads
     * the entity's curios capability.
     */
    public static net.minecraftforge.common.util.LazyOptional<top.theillusivec4.curios.api.type.capability.ICuriosItemHandler> getCuriosInventory(net.minecraft.world.entity.LivingEntity entity) {
        top.theillusivec4.curios.api.type.capability.ICuriosItemHandler handler = INVENTORIES.get(entity);
        return handler == null ? net.minecraftforge.common.util.LazyOptional.empty() : net.minecraftforge.common.util.LazyOptional.of(() -> handler);
    }

    public static java.util.UUID getSlotUuid(SlotContext context) {
        return java.util.UUID.nameUUIDFromBytes((context.identifier() + context.index()).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static com.google.common.collect.Multimap<net.minecraft.world.entity.ai.attributes.Attribute, net.minecraft.world.entity.ai.attributes.AttributeModifier> getAttributeModifiers(SlotContext context, java.util.UUID uuid, net.minecraft.world.item.ItemStack stack) {
        com.google.common.collect.Multimap<net.minecraft.world.entity.ai.attributes.Attribute, net.minecraft.world.entity.ai.attributes.AttributeModifier> map = stack.m_41720_() instanceof top.theillusivec4.curios.api.type.capability.ICurioItem curio
                ? curio.getAttributeModifiers(context, uuid, stack) : com.google.common.collect.LinkedHashMultimap.create();
        // as Curios does: the modifiers pass through CurioAttributeModifierEvent
        top.theillusivec4.curios.api.event.CurioAttributeModifierEvent event = new top.theillusivec4.curios.api.event.CurioAttributeModifierEvent(stack, context, uuid, map);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event);
        return event.getModifiers();
    }

    public static ICuriosHelper getCuriosHelper() {
        return helper;
    }
}
