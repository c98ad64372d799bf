// Stand-in for Shoulder Surfing's ComputeCameraEntityTransparencyEventHandler: only what this project calls.
package com.github.exopandora.shouldersurfing.api.client.event.handler;

import com.github.exopandora.shouldersurfing.api.client.event.ComputeCameraEntityTransparencyEvent;

public interface ComputeCameraEntityTransparencyEventHandler {
    void handle(ComputeCameraEntityTransparencyEvent event);
}
