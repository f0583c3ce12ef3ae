/*
 * Parses reply push action strings such as dis/12/reply/34/56 and turns them into intents that
 * open the thread, upvote the post or open the reply screen. Each method matches the action
 * against one pattern and reads its numbered groups. If no discussion domain is found for the
 * site, the upvote and reply-screen intents fall back to the inherited error intent. Otherwise
 * they are pinned to this app's package.
 */
package com.cydanix.singlewikia.actions;

import android.content.Context;
import android.content.Intent;

import com.google.common.base.Strings;
import com.cydanix.discussions.invitefriends.InviteFriendsBridge;
import com.cydanix.singlewikia.BuildConfig;
import com.cydanix.singlewikia.module.ModulesHelper;
import com.cydanix.singlewikia.push.PushPayload;
import com.cydanix.singlewikia.ui.PushHelperActivity;
import com.cydanix.singlewikia.util.PatternUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class ReplyAction extends PostDetailAction {

  private static final int GROUP_SITE_ID = 1;
  private static final int GROUP_THREAD_ID = 2;
  private static final int GROUP_POST_ID = 3;

  /**
   * Must match the whole string, e.g. dis/12/reply/34/56/x gives site 12, thread 34 and post 56,
   * and the optional trailing path is ignored.
   */
  private static final Pattern REPLY_PATTERN = Pattern.compile("dis/([0-9]+)/reply/([0-9]+)/([0-9]+)(/.*)?");

  public ReplyAction(ModulesHelper modulesHelper, InviteFriendsBridge inviteFriendsBridge) {
    super(modulesHelper, inviteFriendsBridge);
  }

  @Override
  public boolean isPushAction(@NotNull String action) {
    // matches() rather than find(), so any text before dis/ or after the pattern means the action
    // is not a reply.
    return REPLY_PATTERN.matcher(action).matches();
  }

  @Override
  public Intent getPushActivityIntent(@NotNull Context context, @NotNull String action) {
    Matcher matcher = PatternUtil.checkMatcher(REPLY_PATTERN.matcher(action));
    String siteId = matcher.group(GROUP_SITE_ID);
    String threadId = matcher.group(GROUP_THREAD_ID);
    // Only site and thread are used, so a tap opens the whole thread rather than the single post.
    return getPostDetailIntent(context, siteId, threadId);
  }


  public Intent getUpvoteIntent(@NotNull Context context, @NotNull String action, PushPayload payload) {
    Matcher matcher = PatternUtil.checkMatcher(REPLY_PATTERN.matcher(action));
    String siteId = matcher.group(GROUP_SITE_ID);
    String threadId = matcher.group(GROUP_THREAD_ID);
    String postId = matcher.group(GROUP_POST_ID);

    String discussionDomain = getDiscussionDomain(siteId);
    // A null or empty domain from the inherited lookup yields the error intent instead of an
    // upvote intent with no domain.
    if (Strings.isNullOrEmpty(discussionDomain)) {
      return getErrorIntent(context);
    } else {
      Intent intent = PushHelperActivity.getUpvoteReply(context, payload,
          discussionDomain, siteId, threadId, postId);
      return intent.setPackage(BuildConfig.APPLICATION_ID);
    }
  }

  public Intent getReplyScreenIntent(@NotNull Context context, @NotNull String action,PushPayload payload) {
    Matcher matcher = PatternUtil.checkMatcher(REPLY_PATTERN.matcher(action));
    String siteId = matcher.group(GROUP_SITE_ID);
    String threadId = matcher.group(GROUP_THREAD_ID);
    String postId = matcher.group(GROUP_POST_ID);

    String discussionDomain = getDiscussionDomain(siteId);
    if (Strings.isNullOrEmpty(discussionDomain)) {
      return getErrorIntent(context);
    } else {
      Intent intent = PushHelperActivity.getOpenReplyIntent(context, payload,
          discussionDomain, siteId, threadId, postId);

      return intent.setPackage(BuildConfig.APPLICATION_ID);
    }
  }
}
