/*
 * Looks at every OkHttp response after its request has run, reports error statuses to an HTTP
 * error event endpoint, then passes the response on. A status above 401 is reported unless it is a
 * 404 from the search or search-suggestion endpoints. Reading the body for the report consumes it,
 * so the response is rebuilt with a fresh body holding the same text and media type. Each report
 * carries app name, version, URL, body text, a seconds timestamp and the user and device IDs.
 */
package com.cydanix.singlewikia.interceptor;

import android.support.annotation.NonNull;

import bolts.Task;

import com.cydanix.api.Controller;
import com.cydanix.api.interceptor.DeviceIdProvider;
import com.cydanix.api.model.event.HttpErrorEvent;
import com.cydanix.api.model.event.HttpErrorEvents;
import com.cydanix.api.request.event.HttpErrorEventsPostRequest;
import com.cydanix.singlewikia.BuildConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ServiceTrackingInterceptor implements Interceptor {

    private final UserIdProvider userIdProvider;
    private final DeviceIdProvider deviceIdProvider;

    public ServiceTrackingInterceptor(UserIdProvider userIdProvider, DeviceIdProvider deviceIdProvider) {
        this.userIdProvider = userIdProvider;
        this.deviceIdProvider = deviceIdProvider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // E.g. a 404 on a search URL is skipped, a 404 elsewhere or a 500 anywhere is reported,
        // and a 400 or 401 never is.
        if (!isNotFoundSearchRequest(request.url().toString(), response.code()) && isTrackedError(response)) {
            if (response.body() != null) {

                MediaType mediaType = response.body().contentType();
                // string() reads and closes the body, so it can't be read again downstream; the
                // copy built below takes its place.
                String content = response.body().string();

                sendHttpErrorEvent(request, response.code(), content);

                ResponseBody wrappedBody = ResponseBody.create(mediaType, content);
                return response.newBuilder()
                        .body(wrappedBody)
                        .build();
            } else {
                sendHttpErrorEvent(request, response.code(), "");
            }
        }
        return response;
    }

    private boolean isTrackedError(Response response) {
        // Strictly greater than 401, so 401 itself and every lower status pass untracked.
        return response.code() > 401;
    }

    private boolean isNotFoundSearchRequest(String url, int code) {
        return (url.contains(Controller.SEARCH.toString()) || url.contains(Controller.SEARCH_SUGGESTIONS.toString())) && code == 404;
    }

    private void sendHttpErrorEvent(Request request, int code, @NonNull String response) {
        final String[] splitPackageName = BuildConfig.APPLICATION_ID.split("\\.");
        // Last dot-separated segment of the application ID, e.g. "borderlands" for
        // com.cydanix.singlewikia.borderlands.
        String appName = splitPackageName.length > 0 ? splitPackageName[splitPackageName.length - 1] : BuildConfig.APPLICATION_ID;

        HttpErrorEvent event = new HttpErrorEvent
                .HttpErrorEventBuilder()
                .setStatus(code)
                .setAppName(appName)
                .setAppVersion(BuildConfig.VERSION_NAME)
                .setUrl(request.url().toString())
                .setResponse(response)
                .setTimestamp(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()))
                .setUserId(userIdProvider.getUserId())
                .setDeviceId(deviceIdProvider.getDeviceId())
                .build();

        HttpErrorEvents httpErrorEvents = new HttpErrorEvents();
        httpErrorEvents.addEvent(event);

        // The returned Task is discarded, so the outcome of the post is never checked here.
        Task.call(new HttpErrorEventsPostRequest(httpErrorEvents).callable());
    }
}
