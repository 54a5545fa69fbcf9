package com.tencent.map.geolocation;

/** Stand-in for the Tencent location SDK: one location fix. */
public interface TencentLocation {
    double getLatitude();

    double getLongitude();

    float getAccuracy();

    String getProvider();

    long getTime();
}
