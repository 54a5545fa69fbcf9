package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Tencent location SDK (not served): answers a single request on the given looper
 * from Android's newest last known location, or with ERROR_NO_LOCATION when there is none.
 */
public class TencentLocationManager {
    public static final int ERROR_OK = 0;
    public static final int ERROR_NO_LOCATION = 404;

    private final Context context;

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context);
    }

    /**
     * The request is ignored and 0 is returned even when no fix exists; the answer is posted to
     * looper, so the listener never runs inside this call.
     */
    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        final Location last = lastKnownLocation();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                if (last == null) {
                    listener.onLocationChanged(null, ERROR_NO_LOCATION, "no last known location");
                } else {
                    listener.onLocationChanged(new AndroidLocation(last), ERROR_OK, "OK");
                }
            }
        });
        return 0;
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            // Without location permission the lookup ends here, and the listener gets
            // ERROR_NO_LOCATION.
            return null;
        }
        return newest;
    }

    private static class AndroidLocation implements TencentLocation {
        private final Location location;

        AndroidLocation(Location location) {
            this.location = location;
        }

        @Override
        public double getLatitude() {
            return location.getLatitude();
        }

        @Override
        public double getLongitude() {
            return location.getLongitude();
        }

        @Override
        public float getAccuracy() {
            return location.getAccuracy();
        }

        @Override
        public String getProvider() {
            return location.getProvider();
        }

        @Override
        public long getTime() {
            return location.getTime();
        }

        @Override
        public String toString() {
            return "TencentLocation{" + getProvider() + " " + getLatitude() + "," + getLongitude() + "}";
        }
    }
}
