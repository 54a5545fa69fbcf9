package com.tencent.map.geolocation;

/** Stand-in for the Tencent location SDK: receives a location or an error code (0 means success). */
public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
