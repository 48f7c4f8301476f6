package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK's BitmapDescriptor: it keeps the resource id of the image.
 */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Not in the real SDK: the image's resource id, for tests.
     */
    public int getResourceId() {
        return resourceId;
    }
}
