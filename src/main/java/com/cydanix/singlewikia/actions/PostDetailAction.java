package com.cydanix.singlewikia.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.common.base.Strings;
import com.cydanix.discussions.invitefriends.InviteFriendsBridge;
import com.cydanix.singlewikia.module.ModulesHelper;
import com.cydanix.singlewikia.ui.ErrorActivity;

/**
 * Opens a discussion thread: its web page on the site's discussion domain.
 */
public abstract class PostDetailAction implements PushAction {

  private final ModulesHelper modulesHelper;
  private final InviteFriendsBridge inviteFriendsBridge;

  public PostDetailAction(ModulesHelper modulesHelper, InviteFriendsBridge inviteFriendsBridge) {
    this.modulesHelper = modulesHelper;
    this.inviteFriendsBridge = inviteFriendsBridge;
  }

  @Override
  public String getType() {
    return "discussion";
  }

  protected Intent getPostDetailIntent(Context context, String siteId, String threadId) {
    String discussionDomain = getDiscussionDomain(siteId);
    // ModulesHelper returns null for any site other than this build's wiki; for example, site 999
    // in the tests leads to the error screen.
    if (Strings.isNullOrEmpty(discussionDomain)) {
      return getErrorIntent(context);
    }
    return new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + discussionDomain + "/threads/" + threadId));
  }

  protected String getDiscussionDomain(String siteId) {
    return modulesHelper.getDiscussionDomain(siteId);
  }

  protected Intent getErrorIntent(Context context) {
    return new Intent(context, ErrorActivity.class);
  }
}
