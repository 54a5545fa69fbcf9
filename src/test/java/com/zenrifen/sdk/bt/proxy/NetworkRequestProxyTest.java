/*
 * Exercises NetworkRequestProxy.buildingHouseQuery against a local HouseServer, whose base URL is
 * passed through the qihouse.base.url system property. The shared callback stores either the
 * result or the error and counts down a latch that a test awaits. The tests cover a full answer
 * from the server, refusals that happen before any request, and an HTTP status reaching onFailure
 * as the error code.
 */
package com.zenrifen.sdk.bt.proxy;

import com.cyvira.start.HouseServer;
import com.zenrifen.sdk.bt.base.Result;
import com.zenrifen.sdk.bt.callback.server.CQBuildingHouseCallback;
import com.zenrifen.sdk.bt.exception.ResponseException;
import com.zenrifen.sdk.bt.net.NetUtils;
import com.zenrifen.sdk.bt.vo.BuildingHouseQueryVO;
import com.zenrifen.sdk.bt.vo.BuildingHouseResultVO;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestProxyTest {
    /**
     * With a count of one, the first answer, whether success or failure, releases the await, and
     * the latch makes the callback thread's writes visible to the test thread.
     */
    private final CountDownLatch answered = new CountDownLatch(1);
    private Result<List<BuildingHouseResultVO>> result;
    private ResponseException error;

    private final CQBuildingHouseCallback callback = new CQBuildingHouseCallback() {
        @Override
        public void onSuccess(Result<List<BuildingHouseResultVO>> entity) {
            result = entity;
            answered.countDown();
        }

        @Override
        public void onFailure(ResponseException e) {
            error = e;
            answered.countDown();
        }
    };

    @Before
    public void freshEventBus() throws Exception {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // QiHouseManager reads the URL when it first loads; the server outlives the test's sandbox.
        if (System.getProperty("qihouse.base.url") == null) {
            System.setProperty("qihouse.base.url", HouseServer.start());
        }
    }

    @Test
    public void queryIsAnsweredByTheHouseServer() throws Exception {
        BuildingHouseQueryVO query = new BuildingHouseQueryVO.Builder().withCsbm("510100").withKeyword("Block 1")
                .withPageIndex(2).withPageSize(1).withDjrCyzjdm("111").build();
        NetworkRequestProxy.instance().buildingHouseQuery(query, callback);

        // await returns false after 10 seconds without an answer, which fails the test instead of
        // letting it hang.
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertNull(error);
        assertEquals(666, result.getCode());
        assertEquals(1, result.getData().size());
        assertEquals("102", result.getData().get(0).getHouseNumber());
    }

    @Test
    public void refusalsComeBeforeAnyRequest() {
        NetworkRequestProxy proxy = NetworkRequestProxy.instance();
        proxy.buildingHouseQuery(null, callback);
        // There is no await here: these refusals must reach onFailure before buildingHouseQuery
        // returns. A null query gives -10001 and an empty DjrCyzjdm gives -10002.
        assertEquals(-10001, error.getCode());
        proxy.buildingHouseQuery(new BuildingHouseQueryVO.Builder().withDjrCyzjdm("").build(), callback);
        assertEquals(-10002, error.getCode());

        // instance() returns a shared proxy, so the private flag is flipped by reflection and
        // restored in finally for later tests.
        ReflectionHelpers.setField(proxy, "isHasPermission", false);
        try {
            proxy.buildingHouseQuery(new BuildingHouseQueryVO.Builder().withDjrCyzjdm("111").build(), callback);
            assertEquals(-1, error.getCode());
            assertEquals("没有访问权限！", error.getMessage());
        } finally {
            ReflectionHelpers.setField(proxy, "isHasPermission", true);
        }
        // None of the three refusals reached onSuccess.
        assertNull(result);
    }

    @Test
    public void nonJsonRequestGetsTheHttpCodeBack() throws Exception {
        // Calls NetUtils directly with post(false) and a plain dzbm parameter, bypassing the
        // proxy's checks.
        NetUtils.builder().url(System.getProperty("qihouse.base.url") + "api-pted/house/listBuildingHouse")
                .addParam("dzbm", "DZ1001").post(false).async(new NetUtils.ICallBack() {
                    @Override
                    public void onSuccessful(Call call, String body) {
                        answered.countDown();
                    }

                    @Override
                    public void onFailure(ResponseException e) {
                        // A failure goes through the shared callback, which stores the error and
                        // counts down the latch; a success counts down the latch without setting
                        // error.
                        callback.onFailure(e);
                    }
                });

        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertEquals(400, error.getCode());
    }
}
