package com.cydanix.singlewikia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;

import com.cydanix.api.ApiConfig;
import com.cydanix.singlewikia.push.PushPayload;

import java.util.Collections;

/**
 * Shows nothing: dismisses a reply push, then upvotes its post or opens the reply screen.
 */
public class PushHelperActivity extends Activity {

  private static final String KEY_PAYLOAD = "payload";
  private static final String KEY_UPVOTE = "upvote";
  // Discussion domain, site, thread and post ids.
  private static final String KEY_IDS = "ids";

  public static Intent getUpvoteReply(Context context, PushPayload payload, String discussionDomain,
                                      String siteId, String threadId, String postId) {
    return getOpenReplyIntent(context, payload, discussionDomain, siteId, threadId, postId).putExtra(KEY_UPVOTE, true);
  }

  public static Intent getOpenReplyIntent(Context context, PushPayload payload, String discussionDomain,
                                          String siteId, String threadId, String postId) {
    return new Intent(context, PushHelperActivity.class).putExtra(KEY_PAYLOAD, payload)
        .putExtra(KEY_IDS, new String[]{discussionDomain, siteId, threadId, postId});
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PushPayload payload = (PushPayload) getIntent().getSerializableExtra(KEY_PAYLOAD);
    // Cancelling first removes the push from the shade in both branches.
    NotificationManagerCompat.from(this).cancel(payload.getId());
    String[] ids = getIntent().getStringArrayExtra(KEY_IDS);
    // With thread 34 and post 56 this is "/threads/34/posts/56", shared by the vote path and the
    // web URL.
    String post = "/threads/" + ids[2] + "/posts/" + ids[3];
    if (getIntent().getBooleanExtra(KEY_UPVOTE, false)) {
      // Off the main thread, through the app's client, so an error answer is reported too.
      ApiConfig.enqueue(ApiConfig.post("discussion/" + ids[1] + post + "/votes", Collections.emptyMap()));
    } else {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + ids[0] + post)));
    }
    // Runs right after either branch, so the activity never stays on screen.
    finish();
  }
}
