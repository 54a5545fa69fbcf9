/*
 * Requests a single location fix from the Tencent location SDK and delivers it to the caller's
 * listener on the main thread. One request object, created with a 3000 ms interval, is shared by
 * all calls.
 */
package com.zenrifen.sdk.bt.bt.location;

import android.content.Context;
import android.os.Looper;

import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

public class TencentLocationHelper {
    private static TencentLocationRequest tencentLocationRequest = TencentLocationRequest.create().setInterval(3000L);

    /**
     * Every call sets the shared request's level to 0 before asking the context's manager, so the
     * level also stays on the request for later calls.
     */
    public static void requestLocation(Context context, TencentLocationListener mTencentLocationListener) {
        // 设置请求级别
        tencentLocationRequest.setRequestLevel(0);
        // 创建定位管理器实例
        TencentLocationManager locationManager = TencentLocationManager.getInstance(context);

        // 向定位管理器发起单次定位请求
        locationManager.requestSingleFreshLocation(tencentLocationRequest, mTencentLocationListener, Looper.getMainLooper());

    }
}
