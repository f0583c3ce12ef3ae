/*
 * Checks, through the app's own client, which failed answers from a separate MockWebServer produce
 * HTTP error reports at the backend, and that the caller still reads the original body.
 */
package com.cydanix.singlewikia.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.provider.Settings;

import com.cydanix.api.ApiConfig;
import com.cydanix.singlewikia.BackendTest;
import com.cydanix.singlewikia.BuildConfig;
import com.google.gson.JsonObject;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ServiceTrackingInterceptorTest extends BackendTest {

  /**
   * Plays the called service and is separate from the inherited backend server, so its answers are
   * what get reported.
   */
  private final MockWebServer service = new MockWebServer();

  @After
  public void stopService() throws Exception {
    service.shutdown();
  }

  private String call(int code, String path) throws Exception {
    // A body such as "failure 500" lets the test match the reported response text against the
    // answer.
    service.enqueue(new MockResponse().setResponseCode(code).setBody("failure " + code));
    try (Response response = ApiConfig.client().newCall(new Request.Builder().url(service.url(path)).build()).execute()) {
      return response.body().string();
    }
  }

  @Test
  public void errorAnswerIsReportedAndBodyStillRead() throws Exception {
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    // The caller must still receive the full body even though the report also contains it.
    assertEquals("failure 500", call(500, "/wiki/page"));

    // The count is checked right after execute returns, with no await, so the report must be sent
    // before the call returns.
    assertEquals(1, backend.httpErrorEvents.size());
    JsonObject event = backend.httpErrorEvents.get(0);
    assertEquals(500, event.get("status").getAsInt());
    assertEquals("borderlands", event.get("appName").getAsString());
    assertEquals(BuildConfig.VERSION_NAME, event.get("appVersion").getAsString());
    assertEquals(service.url("/wiki/page").toString(), event.get("url").getAsString());
    assertEquals("failure 500", event.get("response").getAsString());
    // Absent because UserIdProvider returns null and Gson omits null fields by default.
    assertFalse(event.has("userId"));
    assertEquals("device-1", event.get("deviceId").getAsString());
  }

  @Test
  public void onlyAnswersAbove401ButSearch404sAreReported() throws Exception {
    // A 401, and 404s on the /search and /search-suggestions paths, are expected to go unreported;
    // 402 is then the first code reported.
    call(401, "/wiki/page");
    call(404, "/api/search?query=x");
    call(404, "/api/search-suggestions?query=x");
    assertEquals(0, backend.httpErrorEvents.size());
    call(402, "/wiki/page");
    assertEquals(1, backend.httpErrorEvents.size());
  }
}
