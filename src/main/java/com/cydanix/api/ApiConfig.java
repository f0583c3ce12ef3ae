/*
 * Holds the app-wide services URL and HTTP client, and setUp must run before post or enqueue is
 * used, since both read these static fields. post builds a JSON POST to servicesUrl plus the path,
 * and enqueue sends such a request through the shared client without waiting for it.
 */
package com.cydanix.api;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The services URL and the HTTP client that the requests use, set by the app at start.
 */
public final class ApiConfig {

  private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
  private static final Gson GSON = new Gson();
  private static String servicesUrl;
  private static OkHttpClient client;

  public static void setUp(String url, OkHttpClient httpClient) {
    servicesUrl = url;
    client = httpClient;
  }

  public static OkHttpClient client() {
    return client;
  }

  public static Request post(String path, Object body) {
    // The path is appended as given, so a base ending in "/" plus "tracking/push" gives
    // ".../tracking/push"; the paths used here carry no leading slash.
    return new Request.Builder().url(servicesUrl + path).post(RequestBody.create(JSON, GSON.toJson(body))).build();
  }

  /**
   * Sends the request through the app's client without waiting for its answer.
   */
  public static void enqueue(Request request) {
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
      }

      @Override
      public void onResponse(Call call, Response response) {
        // Closing the response frees its connection; the body is never read.
        response.close();
      }
    });
  }
}
