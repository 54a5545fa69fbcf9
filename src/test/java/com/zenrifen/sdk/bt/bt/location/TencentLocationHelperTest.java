/*
 * Checks that TencentLocationHelper.requestLocation answers its listener from the platform
 * LocationManager's last known location. With no location set it reports code 404 and a null
 * location. After a GPS fix is set, it reports code 0 and that fix's latitude. The main looper is
 * idled after each request so any answer posted there runs before the asserts.
 */
package com.zenrifen.sdk.bt.bt.location;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TencentLocationHelperTest {
    private TencentLocation location;
    /**
     * Starts at -1, so a 404 or a 0 shows the listener really ran.
     */
    private int error = -1;

    @Before
    public void freshEventBus() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @Test
    public void answersFromTheLastKnownLocationOrFails() {
        Application app = RuntimeEnvironment.getApplication();
        TencentLocationListener listener = new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation answer, int code, String reason) {
                location = answer;
                error = code;
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }
        };
        TencentLocationHelper.requestLocation(app, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(404, error);
        assertNull(location);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.57);
        fix.setLongitude(104.06);
        // Only the GPS provider gets a fix; the other providers stay empty.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        TencentLocationHelper.requestLocation(app, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, error);
        // A tolerance of 1e-9 allows for the double value being passed through.
        assertEquals(30.57, location.getLatitude(), 1e-9);
    }
}
