// Stand-in for Forge's CustomizeGuiOverlayEvent: only what this project calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

public class CustomizeGuiOverlayEvent extends Event {
    public static class DebugText extends CustomizeGuiOverlayEvent {
        /**
         * Starts empty, while Forge's list already holds the game's debug lines.
         */
        private final List<String> left = new ArrayList<>();
        private final List<String> right = new ArrayList<>();

        public List<String> getLeft() {
            return left;
        }

    }
}
