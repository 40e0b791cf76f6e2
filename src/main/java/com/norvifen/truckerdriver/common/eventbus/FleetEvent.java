/*
 * Event with a public fleetId that the sender assigns directly. It stays null if the sender does
 * not set it.
 */
package com.norvifen.truckerdriver.common.eventbus;

/**
 * 车队事件，携带fleetId
 */

public class FleetEvent {
    public String fleetId;
}
