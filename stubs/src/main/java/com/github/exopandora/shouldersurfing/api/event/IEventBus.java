// Stand-in for Shoulder Surfing's IEventBus: only what this project calls.
package com.github.exopandora.shouldersurfing.api.event;

import com.github.exopandora.shouldersurfing.api.client.event.handler.ComputeCameraEntityTransparencyEventHandler;
import com.github.exopandora.shouldersurfing.api.client.event.handler.TickEventHandler;

public interface IEventBus {
    void register(TickEventHandler handler);

    void register(ComputeCameraEntityTransparencyEventHandler handler);
}
