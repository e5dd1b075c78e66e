/*
 * Sends asynchronous GET requests with OkHttp and reports results through a LoadCallback. getAsync
 * fetches a JSON document, stores its "data" field as the ad strategy and hands the same string to
 * the callback. getAd requests a creative for a placement and hands back the raw body. Both build
 * a fresh client whose RetryInterceptor re-sends requests that get a non-successful status.
 * Callbacks run on OkHttp's background threads, and a null callback is allowed.
 */
package app.ads;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ad.sdk.ApiUrls;
import ad.report.AnalyticsTracker;
import ad.report.AppLogger;
import SolleVel.LoadCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    /**
     * AdStrategyStore.getInstance must have run before a successful reply arrives, because the
     * reply is stored through getExistingInstance.
     */
    public static void getAsync(String url, final LoadCallback callback) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new RetryInterceptor(3)).build();
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures, including an IOException thrown by a retry attempt, end here
                // and are logged, tracked and passed on as text.
                AppLogger.error("HttpUtils->doAsyncGet->onFailure->%s", e);
                AnalyticsTracker.sharedInstance().logCrash(e.getMessage());
                if (callback != null) {
                    callback.onFailure("fail reason: " + e.getLocalizedMessage());
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                AppLogger.debugFormat("HttpUtils->doAsyncGet->onResponse->response:%s", response);
                // A response with a non-successful status is a failure.
                if (response.isSuccessful()) {
                    // Parses the body as a JSON object; the "data" value is turned back into text
                    // with toString, so a nested object is passed on as its JSON string.
                    JSONObject result = JSON.parseObject(response.body().string());
                    Object data = result.get("data");
                    if (data != null) {
                        String strategy = data.toString();
                        AdStrategyStore.getExistingInstance().saveStrategy(strategy);
                        AppLogger.debug("HttpUtils->doAsyncGet->onResponse->onSuccess：" + strategy);
                        if (callback != null) {
                            callback.onSuccess(strategy);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure("fail reason: data is null");
                        }
                    }
                } else {
                    // Releases the connection before reporting; the message carries the final
                    // status after retries, e.g. "fail reason: 404".
                    response.close();
                    if (callback != null) {
                        callback.onFailure("fail reason: " + response.code());
                    }
                }
            }
        });

    }

    /**
     * appId is sent as the "platform" query parameter; every reply, whatever its status, goes to
     * onSuccess with its body text.
     */
    public static void getAd(String appId, String placementId, String adType, final LoadCallback callback) {
        AppLogger.debugFormat("[HttpUtils->doAdGet->adType: %s,%s", adType, ApiUrls.CREATIVE_URL);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new RetryInterceptor(3)).build();
        Request.Builder requestBuilder = new Request.Builder();
        // HttpUrl.parse returns null for a malformed CREATIVE_URL, in which case newBuilder
        // throws.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(ApiUrls.CREATIVE_URL).newBuilder();
        urlBuilder.addQueryParameter("placementId", placementId);
        urlBuilder.addQueryParameter("platform", appId);
        requestBuilder.url(urlBuilder.build());
        Request request = requestBuilder.build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLogger.debugFormat("[HttpUtils->doAdGet->onFailure: %s", e);
                AnalyticsTracker.sharedInstance().logCrash(e.getMessage());
                if (callback != null) {
                    callback.onFailure("fail reason: " + e.getLocalizedMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                AppLogger.debugFormat("[HttpUtils->doAdGet->onResponse: %s", response);
                String body = response.body().string();
                if (callback != null) {
                    callback.onSuccess(body);
                }
            }
        });
    }

    /**
     * Repeats an unsuccessful request up to maxRetry more times.
     */
    public static class RetryInterceptor implements Interceptor {
        /**
         * retryCount is never reset, so the limit covers all requests through one interceptor;
         * each call above builds a new interceptor, so each call gets its own three retries.
         */
        public int maxRetry;
        public int retryCount = 0;

        public RetryInterceptor(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            // With maxRetry 3, a request that keeps failing is sent four times, and the last
            // response is returned as it is.
            while (!response.isSuccessful() && retryCount < maxRetry) {
                retryCount++;
                // The discarded response is closed to free its connection before the next attempt.
                response.close();
                response = chain.proceed(request);
            }
            return response;
        }
    }
}
