// Stand-in for Shoulder Surfing's TickEvent: only what this project calls.
package com.github.exopandora.shouldersurfing.api.client.event;

public class TickEvent {
}
