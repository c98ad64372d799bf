package com.wellevo.linggango.linggango_tweaks.tweak.terramity;

import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Damps damage changes made by Terramity procedures during a {@link LivingHurtEvent}. A factor is
 * armed while the event is being dispatched; {@link #damp} then scales the change a Terramity
 * procedure makes to the event's amount by that factor.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TerramityDamping {
	/**
	 * Per-thread state: how many hurt events are currently being dispatched, and the factor armed
	 * for the next damped change.
	 */
	private static final class State {
		int depth;
		float factor = 1.0F;
	}

	/**
	 * Per-thread state keeps nested or concurrent hurt events on other threads from sharing a
	 * factor.
	 */
	private static final ThreadLocal<State> STATE = ThreadLocal.withInitial(State::new);

	private TerramityDamping() {
	}

	/**
	 * Arms the factor for the next damped change. Ignored when no hurt event is being dispatched.
	 */
	public static void arm(float factor) {
		State state = STATE.get();
		if (state.depth > 0) {
			state.factor = factor;
		}
	}

	/**
	 * Returns the amount to use in place of {@code amount}. The armed factor is consumed; the change
	 * is only damped when called from a Terramity procedure.
	 */
	public static float damp(LivingHurtEvent event, float amount) {
		State state = STATE.get();
		float factor = state.factor;
		// The armed factor is consumed before the caller check, so an arm followed by a
		// non-Terramity change is lost and not carried to a later change.
		if (state.depth != 0 && !(factor >= 1.0F)) {
			state.factor = 1.0F;
			if (!fromTerramityProcedure()) {
				return amount;
			}
			// The change is measured from the amount the event holds now, so only this procedure's
			// change is scaled.
			return StackingLadder.damp(event.getAmount(), amount, factor);
		}
		return amount;
	}

	/** Whether one of the nearest stack frames belongs to a Terramity procedure class. */
	private static boolean fromTerramityProcedure() {
		// Only the eight nearest frames are checked, which covers the procedure calling in through
		// a short chain.
		return StackWalker.getInstance()
				.walk(frames -> frames.limit(8L)
				.anyMatch(frame -> frame.getClassName().startsWith("net.mcreator.terramity.procedures.")));
	}

	/**
	 * Highest priority, including for cancelled events, makes sure the window opens before any
	 * handler runs.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
	public static void openWindow(LivingHurtEvent event) {
		State state = STATE.get();
		state.depth++;
		state.factor = 1.0F;
	}

	/**
	 * Lowest priority closes the window after every handler; it also clears the factor so it
	 * cannot leak into the next event.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
	public static void closeWindow(LivingHurtEvent event) {
		State state = STATE.get();
		// The depth is kept from going negative if the close handler runs without a matching open.
		if (state.depth > 0) {
			state.depth--;
		}
		state.factor = 1.0F;
	}
}
