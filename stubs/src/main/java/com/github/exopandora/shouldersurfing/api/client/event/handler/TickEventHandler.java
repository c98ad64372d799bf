// Stand-in for Shoulder Surfing's TickEventHandler: only what this project calls.
package com.github.exopandora.shouldersurfing.api.client.event.handler;

import com.github.exopandora.shouldersurfing.api.client.event.TickEvent;

public interface TickEventHandler {
    void handle(TickEvent event);
}
