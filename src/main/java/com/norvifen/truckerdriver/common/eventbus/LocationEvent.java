/*
 * Event wrapping an AMapLocation fix. The no-argument constructor leaves location null, so a
 * receiver may get null.
 */
package com.norvifen.truckerdriver.common.eventbus;

import com.amap.api.location.AMapLocation;

public class LocationEvent {
    public AMapLocation location = null;

    public LocationEvent() {
    }

    public LocationEvent(AMapLocation location) {
        this.location = location;
    }
}
