/*
 * Wraps the two push installation calls as cold Observables: nothing is sent until subscription.
 * On subscription, the request runs on the subscribing thread through ApiConfig's client, and Gson
 * parses the body into the requested type.
 */
package com.cydanix.singlewikia.push;

import com.cydanix.api.ApiConfig;
import com.cydanix.api.model.push.DevicesInput;
import com.cydanix.api.model.push.Installation;
import com.cydanix.api.response.BaseResponse;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Response;
import rx.Observable;

/**
 * Push installation requests to the backend. An answer that is not 2xx is an error.
 */
public class PushRequestProvider {

  private static final Gson GSON = new Gson();

  public Observable<Installation> installationRequestObservable(DevicesInput input) {
    return request("push/installations", input, Installation.class);
  }

  public Observable<BaseResponse> updateTokenRequestObservable(String currentToken, String newToken) {
    return request("push/installations/token",
        ImmutableMap.of("currentToken", currentToken, "newToken", newToken), BaseResponse.class);
  }

  private static <T> Observable<T> request(String path, Object body, Class<T> type) {
    return Observable.fromCallable(() -> {
      // try-with-resources closes the answer on every path, including when the IOException below
      // is thrown.
      try (Response response = ApiConfig.client().newCall(ApiConfig.post(path, body)).execute()) {
        if (!response.isSuccessful()) {
          throw new IOException("HTTP " + response.code() + " from " + path);
        }
        // Parsing finishes inside the try, while the body stream is still open.
        return GSON.fromJson(response.body().charStream(), type);
      }
    });
  }
}
