// Stand-in for Shoulder Surfing's IShoulderSurfingPlugin: only what this project calls.
package com.github.exopandora.shouldersurfing.api.plugin;

import com.github.exopandora.shouldersurfing.api.event.IEventBus;

public interface IShoulderSurfingPlugin {
    void register(IEventBus bus);
}
