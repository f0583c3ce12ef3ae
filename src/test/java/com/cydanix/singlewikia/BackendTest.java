/*
 * Base for Robolectric tests whose backend is a MockWebServer that answers through the
 * BackendStandIn dispatcher, which records what it receives.
 */
package com.cydanix.singlewikia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydanix.api.ApiConfig;
import com.cydanix.backend.BackendStandIn;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app under Robolectric, its services URL pointed at the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

  protected final BackendStandIn backend = new BackendStandIn();
  protected final MockWebServer server = new MockWebServer();

  @Before
  public void startBackend() throws Exception {
    server.setDispatcher(backend);
    // Keeps the client the application built, so its interceptor stays in the path, and swaps only
    // the URL; url("/") ends in a slash, which fits paths like "push/installations".
    ApiConfig.setUp(server.url("/").toString(), ApiConfig.client());
  }

  @After
  public void stopBackend() throws Exception {
    server.shutdown();
  }

  protected static void await(BooleanSupplier condition) throws InterruptedException {
    // Polls up to 500 times, 10 ms apart (about 5 seconds), idling the main looper each round so
    // posted callbacks run; the final assert fails if the condition never held.
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(condition.getAsBoolean());
  }
}
