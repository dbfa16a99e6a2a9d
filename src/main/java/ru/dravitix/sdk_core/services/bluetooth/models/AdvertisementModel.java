/*
 * Pairs a Kable platform advertisement with a mutable time value in seconds, and gives value-style
 * equals, hashCode and toString over both fields.
 */
package ru.dravitix.sdk_core.services.bluetooth.models;

import com.juul.kable.PlatformAdvertisement;

public final class AdvertisementModel {
    public final PlatformAdvertisement platformAdvertisement;
    /**
     * Mutable, and part of equals and hashCode, so changing it changes both results for the same
     * object.
     */
    public long lastTimeInSec;

    public AdvertisementModel(PlatformAdvertisement platformAdvertisement, long lastTimeInSec) {
        this.platformAdvertisement = platformAdvertisement;
        this.lastTimeInSec = lastTimeInSec;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdvertisementModel)) {
            return false;
        }
        AdvertisementModel advertisementModel = (AdvertisementModel) obj;
        // Both fields must match, so the same advertisement with a different lastTimeInSec is not
        // equal.
        return this.platformAdvertisement.equals(advertisementModel.platformAdvertisement) && this.lastTimeInSec == advertisementModel.lastTimeInSec;
    }

    public final int hashCode() {
        // Multiplies the advertisement hash by 31 and adds the time's hash, covering the same two
        // fields that equals compares.
        return Long.hashCode(this.lastTimeInSec) + (this.platformAdvertisement.hashCode() * 31);
    }

    public final String toString() {
        long lastTimeInSec = this.lastTimeInSec;
        return "AdvertisementModel(platformAdvertisement=" + this.platformAdvertisement + ", lastTimeInSec=" + lastTimeInSec + ")";
    }
}
