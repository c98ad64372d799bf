/*
 * Checks that StructureViewInput captures mouse-scroll events inside its viewport. Those events
 * are canceled and their deltas added to a total that takeScroll returns. Scrolls on the right or
 * bottom edge, outside the viewport, or with no viewport set are left uncanceled and add nothing.
 * The viewport and the total are static, so tearDown resets both after each test.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.client.structure;

import static org.junit.jupiter.api.Assertions.*;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.machinery.client.gui.util.GuiPos;

import net.minecraftforge.client.event.ScreenEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Scrolls over the structure preview are captured for it; others fall through to the screen. */
class StructureViewInputTest {
	@AfterEach
	void tearDown() {
		// Clearing the viewport and draining takeScroll keeps one test's state out of the next.
		StructureViewInput.setViewport(null);
		StructureViewInput.takeScroll();
	}
	
	@Test
	void scrollOverTheViewportIsCapturedAndCancelled() {
		// Read as x 10, y 10, width 50, height 40, so inside means 10 <= x < 60 and 10 <= y < 50.
		StructureViewInput.setViewport(new GuiPos(10, 10, 50, 40));
		// (20.7, 49.9) is inside because 49.9 < 50, and the next scroll at (30, 30) is inside too.
		// Their deltas 1.5 and -0.5 sum to the 1.0 read below.
		ScreenEvent.MouseScrolled.Pre over = TestMod.post(new ScreenEvent.MouseScrolled.Pre(null, 20.7, 49.9, 1.5));
		TestMod.post(new ScreenEvent.MouseScrolled.Pre(null, 30, 30, -0.5));
		assertTrue(over.isCanceled());
		assertEquals(1.0, StructureViewInput.takeScroll());
		assertEquals(0.0, StructureViewInput.takeScroll());               // reading resets it
	}
	
	@Test
	void scrollOutsideOrWithoutAViewportFallsThrough() {
		StructureViewInput.setViewport(new GuiPos(10, 10, 50, 40));
		// The right and bottom edges (60, 50) lie outside.
		ScreenEvent.MouseScrolled.Pre edge = TestMod.post(new ScreenEvent.MouseScrolled.Pre(null, 60, 20, 1));
		StructureViewInput.setViewport(null);
		ScreenEvent.MouseScrolled.Pre none = TestMod.post(new ScreenEvent.MouseScrolled.Pre(null, 20, 20, 1));
		assertFalse(edge.isCanceled());
		assertFalse(none.isCanceled());
		// Neither the edge scroll nor the scroll without a viewport added anything to the total.
		assertEquals(0.0, StructureViewInput.takeScroll());
	}
}
