/*
 * Tests TokenUpdater against the backend. The first start registers the device and stores its
 * installation, and a new token is then swapped in. No token sends nothing, and a refused swap
 * keeps the stored token.
 */
package com.cydanix.singlewikia.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cydanix.api.model.push.DevicesInput;
import com.cydanix.api.model.push.Installation;
import com.cydanix.singlewikia.BackendTest;
import com.cydanix.singlewikia.BuildConfig;
import com.cydanix.singlewikia.tracking.SingleWikiaAppInfoProvider;
import com.cydanix.singlewikia.ui.HomeWikiActivity;
import com.cydanix.tracker.provider.DefaultDeviceInfoProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TokenUpdaterTest extends BackendTest {

  private final Context context = RuntimeEnvironment.getApplication();
  private final LocalInstallationStorage storage = new LocalInstallationStorage(context);

  private TokenUpdater updater(TokenProvider tokenProvider) {
    // Uses site "125" with the real storage, request provider and info providers; only the token
    // source changes per test.
    return new TokenUpdater("125", tokenProvider, storage, new PushRequestProvider(),
        new SingleWikiaAppInfoProvider(context), new DefaultDeviceInfoProvider(context));
  }

  @Test
  public void startRegistersDeviceThenSwapsNewToken() throws Exception {
    // Starting the home screen runs the app's own refresh with the Firebase token.
    Robolectric.buildActivity(HomeWikiActivity.class).setup();
    String token = FirebaseInstanceId.getInstance().getToken();
    // The stored installation holding the Firebase token marks registration as done.
    await(() -> token.equals(storage.getInstallation().getToken()));

    // The first installation the backend records has the id "1".
    JsonObject installation = backend.installations.get("1");
    System.out.println("The backend stand-in registered this device as " + installation);
    JsonObject expected = new Gson().toJsonTree(new DevicesInput(token, "125", BuildConfig.APPLICATION_ID,
        BuildConfig.VERSION_NAME, Locale.getDefault().getCountry(), Locale.getDefault().getLanguage(),
        TimeZone.getDefault().getID())).getAsJsonObject();
    // The expected record is the DevicesInput fields plus the id that the backend assigned.
    expected.addProperty("id", "1");
    assertEquals(expected, installation);

    updater(() -> "new-token").refreshToken();
    await(() -> "new-token".equals(storage.getInstallation().getToken()));
    // The same JsonObject shows the new token, so the backend changed its record in place.
    assertEquals("new-token", installation.get("token").getAsString());
  }

  @Test
  public void noTokenSendsNothing() {
    updater(() -> null).refreshToken();
    // Zero requests of any kind, not even an error report, show that a null token stops everything
    // before the network.
    assertEquals(0, server.getRequestCount());
    // Nothing was saved, so the default empty installation still has a null token.
    assertNull(storage.getInstallation().getToken());
  }

  @Test
  public void refusedSwapKeepsStoredToken() throws Exception {
    // A token the backend does not know makes the swap fail.
    storage.save(Installation.withToken(new Installation(), "unknown-token"));
    updater(() -> "new-token").refreshToken();
    // Each refused try (the first and five retries) is also reported as an HTTP error.
    await(() -> backend.httpErrorEvents.size() == 6);
    // The stored token must stay as it was after every try is refused.
    assertEquals("unknown-token", storage.getInstallation().getToken());
  }
}
