/*
 * Builds one HTTP request fluently and runs it asynchronously on the shared client, reporting the
 * response body text or a ResponseException to an ICallBack. Calls go builder(), url(...), any
 * number of addParam(...), optionally post(...), and then async(...), which builds and enqueues
 * the request. Without a url, async fails through the callback. A Builder is plain mutable state
 * with no locking.
 */
package com.zenrifen.sdk.bt.net;

import com.zenrifen.sdk.bt.exception.ResponseException;
import com.zenrifen.sdk.bt.exception.ServerException;
import com.zenrifen.sdk.bt.utils.ChciGsonUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Small request builder over the shared OkHttpClientInstance client.
 */
public class NetUtils {

    /**
     * Instances are never made; only the static builder() is used.
     */
    private NetUtils() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public interface ICallBack {
        void onSuccessful(Call call, String body);

        void onFailure(ResponseException e);
    }

    /**
     * Sends a GET with the params as query parameters unless post() is called. Params keep the
     * order they were added in; a param with a null value is left out of the request.
     */
    public static class Builder {
        /**
         * Parsed once for the class; the charset parameter tells the server that the JSON body is
         * UTF-8.
         */
        private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        private String url;
        /**
         * LinkedHashMap keeps insertion order, and replacing a value keeps the key in its first
         * position.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private boolean post;
        private boolean asJson;

        private Builder() {
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Adding the same key again replaces the earlier value.
         */
        public Builder addParam(String key, String value) {
            if (value == null) {
                // Example: addParam("a", "1") then addParam("a", null) leaves no "a", so null
                // drops a param.
                params.remove(key);
            } else {
                params.put(key, value);
            }
            return this;
        }

        /**
         * @param asJson true sends the params as a JSON object body, false as a form body
         */
        public Builder post(boolean asJson) {
            // Calling post again only changes asJson; there is no way back to GET on this builder.
            this.post = true;
            this.asJson = asJson;
            return this;
        }

        /**
         * Enqueues the request. Callbacks run on an OkHttp thread, except when the request cannot
         * be built (missing or malformed url), where onFailure runs on the caller's thread. An
         * exception thrown by onSuccessful is not caught here.
         */
        public void async(final ICallBack callBack) {
            Request request;
            try {
                request = buildRequest();
            } catch (Exception e) {
                // Catches any build error: IllegalStateException when no url is set, or
                // IllegalArgumentException from HttpUrl.get or Request.Builder.url for a malformed
                // one.
                callBack.onFailure(ServerException.handleException(e));
                return;
            }
            OkHttpClientInstance.getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callBack.onFailure(ServerException.handleException(e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String body;
                    // try-with-resources closes the response on every path, which OkHttp needs in
                    // order to release the connection; the body text is read before it closes.
                    try (Response r = response) {
                        if (!r.isSuccessful()) {
                            // Example: a 404 reply gives ResponseException(404, the status
                            // message), and the body is never read.
                            callBack.onFailure(new ResponseException(r.code(), r.message()));
                            return;
                        }
                        // string() reads the whole body into memory, decoded by its declared
                        // charset or else UTF-8.
                        body = r.body().string();
                    } catch (IOException e) {
                        callBack.onFailure(ServerException.handleException(e));
                        return;
                    }
                    // Runs after the response is closed and outside the try, so an exception from
                    // onSuccessful is never turned into an onFailure call.
                    callBack.onSuccessful(call, body);
                }
            });
        }

        private Request buildRequest() {
            if (url == null) {
                throw new IllegalStateException("url not set");
            }
            if (!post) {
                // HttpUrl.get throws for a url that is not http or https. Example: params a=1 and
                // b="x y" append ?a=1&b=x%20y.
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
                return new Request.Builder().url(urlBuilder.build()).get().build();
            }
            RequestBody body;
            if (asJson) {
                // The params map goes through ChciGsonUtil.GsonString and is sent as UTF-8 bytes
                // with the JSON media type.
                body = RequestBody.create(ChciGsonUtil.GsonString(params).getBytes(StandardCharsets.UTF_8), JSON);
            } else {
                // Form fields are URL-encoded with UTF-8 and keep insertion order.
                FormBody.Builder formBuilder = new FormBody.Builder(StandardCharsets.UTF_8);
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
                body = formBuilder.build();
            }
            // For POST the url string is used unchanged, and params never go into the query.
            return new Request.Builder().url(url).post(body).build();
        }
    }
}
