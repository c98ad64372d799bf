// Stand-in for dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess: only what this project calls.
package dev.kosmx.playerAnim.minecraftApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BiConsumer;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationAccess {
    private static final Map<AbstractClientPlayer, AnimationStack> STACKS = new WeakHashMap<>();
    private static final Map<AbstractClientPlayer, PlayerAssociatedAnimationData> DATA = new WeakHashMap<>();

    /** Fired when a player's animation stack is created, to add layers to it. */
    public static final Event REGISTER_ANIMATION_EVENT = new Event();

    private PlayerAnimationAccess() {}

    /**
     * Here the stack is made lazily and the event fires on the first call for each player; the
     * library keeps the stack on the player itself and throws IllegalArgumentException for a
     * player it has not set up.
     */
    public static AnimationStack getPlayerAnimLayer(AbstractClientPlayer player) {
        return STACKS.computeIfAbsent(player, p -> {
            AnimationStack stack = new AnimationStack();
            REGISTER_ANIMATION_EVENT.invoke(p, stack);
            return stack;
        });
    }

    public static PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) {
        return DATA.computeIfAbsent(player, p -> new PlayerAssociatedAnimationData());
    }

    public static final class Event {
        private final List<BiConsumer<AbstractClientPlayer, AnimationStack>> listeners = new ArrayList<>();

        public void register(BiConsumer<AbstractClientPlayer, AnimationStack> listener) { listeners.add(listener); }

        void invoke(AbstractClientPlayer player, AnimationStack stack) {
            for (BiConsumer<AbstractClientPlayer, AnimationStack> l : listeners) l.accept(player, stack);
        }
    }

    public static final class PlayerAssociatedAnimationData {
        private final Map<ResourceLocation, IAnimation> data = new HashMap<>();

        public IAnimation get(ResourceLocation id) { return data.get(id); }

        public void set(ResourceLocation id, IAnimation animation) { data.put(id, animation); }
    }
}
