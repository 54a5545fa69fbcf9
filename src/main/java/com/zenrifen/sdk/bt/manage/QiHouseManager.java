/*
 * Sends a building-house query to a remote HTTP API and reports the parsed reply through a
 * CQBuildingHouseCallback. One eagerly created singleton and one shared OkHttp client serve all
 * calls, and getInst hands out the singleton only to callers that pass NetworkRequestProxy.class.
 * create posts the query as JSON asynchronously and turns transport errors, unreadable or
 * unparsable bodies and non-2xx statuses into ResponseException failures. test2 sends the same
 * query fields as parameters through NetUtils.
 */
package com.zenrifen.sdk.bt.manage;

import com.google.gson.reflect.TypeToken;
import com.zenrifen.sdk.bt.base.Result;
import com.zenrifen.sdk.bt.callback.server.CQBuildingHouseCallback;
import com.zenrifen.sdk.bt.exception.ResponseException;
import com.zenrifen.sdk.bt.net.NetUtils;
import com.zenrifen.sdk.bt.net.OkHttpClientInstance;
import com.zenrifen.sdk.bt.proxy.NetworkRequestProxy;
import com.zenrifen.sdk.bt.utils.ChciGsonUtil;
import com.zenrifen.sdk.bt.utils.ChciLogUtilsX;
import com.zenrifen.sdk.bt.vo.BuildingHouseQueryVO;
import com.zenrifen.sdk.bt.vo.BuildingHouseResultVO;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class QiHouseManager {
    private static final QiHouseManager instance = new QiHouseManager();
    // Placeholder default; the system property qihouse.base.url overrides it, e.g. to point at a
    // local stand-in. Read once when this class loads, so set it before first use. It must end
    // with "/" because API paths are appended directly.
    private static final String BASE_URL = System.getProperty("qihouse.base.url", "https://your-api-base-url.com/");

    private static final String API_LISTBUILDINGHOUSE = "api-pted/house/listBuildingHouse";

    private final static OkHttpClient sOkHttpClient = OkHttpClientInstance.getClient();

    /**
     * Gates on the class token: any other class, including a subclass of NetworkRequestProxy, gets
     * UnsupportedOperationException, and a null token throws NullPointerException from equals.
     */
    public static QiHouseManager getInst(Class<?> cls) {
        if (!cls.equals(NetworkRequestProxy.class)) {
            throw new UnsupportedOperationException("Access denied.");
        } else {
            return instance;
        }
    }

    public void create(BuildingHouseQueryVO vo, CQBuildingHouseCallback callback) {
        try {
            // Gson serializes the whole query object, and the JSON is encoded as UTF-8 bytes for
            // the body.
            RequestBody requestBody = RequestBody.create(ChciGsonUtil.GsonString(vo).getBytes(StandardCharsets.UTF_8), MediaType.parse("application/json"));
            Request request = new Request.Builder().url(BASE_URL + API_LISTBUILDINGHOUSE).post(requestBody).build();
            // enqueue returns at once; both callback methods below run later on an OkHttp worker
            // thread, not on the caller's thread.
            sOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Every IOException, whatever its kind, becomes the generic -10000 code;
                    // ServerException's finer mapping is not applied here.
                    callback.onFailure(new ResponseException(ErrorCodeManager.ERROR_CODE_NETWORK_FAILURE, ErrorCodeManager.getErrorMessage(ErrorCodeManager.ERROR_CODE_NETWORK_FAILURE)));

                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        try {
                            // string() reads the whole body and closes it, so this branch needs no
                            // explicit close; a null body would throw here and land in the catch
                            // below.
                            String string = response.body().string();
                            ChciLogUtilsX.i("=========result===========::" + string);
                            // The full generic type, so data holds BuildingHouseResultVO, not Gson's maps.
                            Result<List<BuildingHouseResultVO>> result = ChciGsonUtil.fromJson(string, new TypeToken<Result<List<BuildingHouseResultVO>>>() {
                            }.getType());
                            // A null parse result is reported as a -10000 failure rather than
                            // passed to onSuccess.
                            if (null != result) {
                                callback.onSuccess(result);
                            } else {
                                callback.onFailure(new ResponseException(ErrorCodeManager.ERROR_CODE_NETWORK_FAILURE, ErrorCodeManager.getErrorMessage(ErrorCodeManager.ERROR_CODE_NETWORK_FAILURE)));
                            }
                        } catch (Exception e) {
                            // This catch also wraps the onSuccess call, so an exception thrown
                            // inside the caller's onSuccess leads to a second callback, onFailure.
                            callback.onFailure(new ResponseException(ErrorCodeManager.ERROR_CODE_NETWORK_FAILURE, ErrorCodeManager.getErrorMessage(ErrorCodeManager.ERROR_CODE_NETWORK_FAILURE)));
                        }
                    } else {
                        // Non-2xx replies skip the body. Closing first frees the connection, and
                        // code() and message() still work afterwards because they come from the
                        // status line. Example: a 500 reply yields ResponseException(500, its
                        // reason phrase).
                        response.close();
                        callback.onFailure(new ResponseException(response.code(), response.message()));
                    }
                }
            });
        } catch (Exception e) {
            // Reached only for errors raised before enqueue, such as a serialization failure or an
            // invalid URL built from BASE_URL. In that case the failure is delivered synchronously
            // on the caller's thread.
            callback.onFailure(new ResponseException(ErrorCodeManager.ERROR_CODE_NETWORK_FAILURE, ErrorCodeManager.getErrorMessage(ErrorCodeManager.ERROR_CODE_NETWORK_FAILURE)));
        }
    }

    public void test2(BuildingHouseQueryVO vo, CQBuildingHouseCallback callback) {
        // Sends dzbm and csbm as request parameters instead of a JSON body; NetUtils decides how
        // they are encoded.
        NetUtils.builder()
                .url(BASE_URL + API_LISTBUILDINGHOUSE)
                .addParam("dzbm", vo.getDzbm())
                .addParam("csbm", vo.getCsbm())
                .post(true)
                .async(new NetUtils.ICallBack() {
                    @Override
                    public void onSuccessful(Call call, String s) {
                        BuildingHouseResultVO buildingHouseResultVO = ChciGsonUtil.GsonToBean(s, BuildingHouseResultVO.class);
                    }

                    @Override
                    public void onFailure(ResponseException e) {
                        // Failures from NetUtils are forwarded to the caller unchanged.
                        callback.onFailure(e);
                    }
                });

    }
}
