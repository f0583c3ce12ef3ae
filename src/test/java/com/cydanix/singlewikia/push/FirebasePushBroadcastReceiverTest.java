/*
 * Drives FirebasePushBroadcastReceiver by broadcast and checks the shown notification, its
 * buttons, what tapping opens, and the tracking events the backend receives. show sends a display
 * broadcast, idles the main looper and waits for the received event before reading the
 * notification. tap and tapButton fire the saved intents and collect the started screens through
 * started.
 */
package com.cydanix.singlewikia.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.cydanix.singlewikia.BackendTest;
import com.cydanix.singlewikia.ui.ErrorActivity;
import com.cydanix.singlewikia.ui.HomeWikiActivity;
import com.cydanix.singlewikia.ui.PushHelperActivity;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class FirebasePushBroadcastReceiverTest extends BackendTest {

  /**
   * Reply action for site 125, thread 34 and post 56, as the expected URLs and the vote path below
   * show.
   */
  private static final String REPLY = "dis/125/reply/34/56";
  private static final String HOME = HomeWikiActivity.class.getName();

  private final Application context = RuntimeEnvironment.getApplication();
  private final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
  private final ShadowApplication shadowApp = shadowOf(context);

  private Notification show(int id, String action, boolean withAvatar) throws Exception {
    // Title and text include the id, so a notification can be matched to its payload.
    PushPayload payload = new PushPayload(id, "Title " + id, "Text " + id, action);
    context.sendBroadcast(withAvatar ? FirebasePushBroadcastReceiver.getDisplayNotificationActionWithLargeIcon(
        payload, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        : FirebasePushBroadcastReceiver.getDisplayNotificationAction(payload));
    shadowOf(Looper.getMainLooper()).idle();
    // Waiting for the received event at the backend keeps the later notification read from racing
    // the broadcast's background work.
    awaitEvent("received", id);
    return shadowOf(notificationManager).getNotification(id);
  }

  private JsonObject awaitEvent(String name, int id) throws Exception {
    // Matches on both push id and event name, because one id yields both received and opened
    // events and tests reuse ids.
    Supplier<Optional<JsonObject>> event = () -> backend.pushEvents.stream()
        .filter(e -> e.get("pushId").getAsInt() == id && name.equals(e.get("event").getAsString())).findFirst();
    await(() -> event.get().isPresent());
    return event.get().get();
  }

  private Set<String> tap(PendingIntent intent) throws Exception {
    intent.send();
    shadowOf(Looper.getMainLooper()).idle();
    return started();
  }

  /** The screens started since the last call: class names, or the data of VIEW intents. */
  private Set<String> started() {
    Set<String> started = new HashSet<>();
    for (Intent next; (next = shadowApp.getNextStartedActivity()) != null; ) {
      // Explicit intents record their class name, and VIEW intents with no component record their
      // URL, so one set can hold both kinds.
      started.add(next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString());
    }
    return started;
  }

  @Test
  public void showsPushAndTracksReceived() throws Exception {
    Notification notification = show(7, "wiki/article/1", false);
    // The channel must exist after the first push, and the notification must name it.
    assertNotNull(notificationManager.getNotificationChannel("Default"));
    assertEquals("Default", notification.getChannelId());
    assertEquals("Title 7", notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Text 7", notification.extras.getString(Notification.EXTRA_TEXT));
    // The content intent returns to the receiver with ACTION_OPEN_NOTIFICATION instead of opening
    // a screen directly.
    assertEquals(FirebasePushBroadcastReceiver.ACTION_OPEN_NOTIFICATION,
        shadowOf(notification.contentIntent).getSavedIntent().getAction());
  }

  @Test
  public void replyPushWithAvatarGetsLikeAndReplyButtons() throws Exception {
    Notification notification = show(8, REPLY, true);
    assertNotNull(notification.getLargeIcon());
    assertEquals("Like", notification.actions[0].title);
    assertEquals("Reply", notification.actions[1].title);

    // A large icon alone adds no buttons; only the reply action gets Like and Reply.
    Notification other = show(9, "wiki/article/1", true);
    assertNotNull(other.getLargeIcon());
    assertNull(other.actions);
  }

  @Test
  public void tappedReplyPushOpensThreadOverHomeScreen() throws Exception {
    // One tap opens both the home screen and the thread page, whose URL carries thread 34 from
    // REPLY.
    assertEquals(Set.of(HOME, "https://borderlands.discussions.example/threads/34"),
        tap(show(10, REPLY, true).contentIntent));
    // The opened event carries the matched action's type, which is "discussion" for reply pushes.
    assertEquals("discussion", awaitEvent("opened", 10).get("type").getAsString());
  }

  @Test
  public void tappedPushOpensHomeScreenAloneOrErrorScreen() throws Exception {
    show(11, REPLY, false); // the tap must open the later push with this ID
    // Id 11 is reused, so the content intent must carry the second payload, and only the home
    // screen opens, not a thread.
    assertEquals(Set.of(HOME), tap(show(11, "wiki/article/1", false).contentIntent));
    // Site 999 has no discussion domain.
    assertEquals(Set.of(HOME, ErrorActivity.class.getName()), tap(show(12, "dis/999/reply/1/2", false).contentIntent));
  }

  private Set<String> tapButton(int id, int button) throws Exception {
    // A first push under the same id with other thread and post ids is replaced next, so the
    // button intents must carry the later ids 34 and 56.
    show(id, "dis/125/reply/1/2", true);
    Notification notification = show(id, REPLY, true);
    Intent intent = shadowOf(notification.actions[button].actionIntent).getSavedIntent();
    // Starts PushHelperActivity directly from the saved button intent instead of sending the
    // PendingIntent.
    Robolectric.buildActivity(PushHelperActivity.class, intent).create();
    // Whichever button is pressed, the notification is gone after the activity runs.
    assertNull(shadowOf(notificationManager).getNotification(id));
    return started();
  }

  @Test
  public void likeUpvotesPostAndDismissesPush() throws Exception {
    // Like opens no screen; the vote is awaited because it is sent in the background.
    assertEquals(Set.of(), tapButton(13, 0));
    await(() -> Integer.valueOf(1).equals(backend.votes.get("discussion/125/threads/34/posts/56")));
  }

  @Test
  public void replyOpensReplyScreenAndDismissesPush() throws Exception {
    // Reply opens only the post's web page, built from the domain, thread 34 and post 56.
    assertEquals(Set.of("https://borderlands.discussions.example/threads/34/posts/56"), tapButton(14, 1));
  }
}
