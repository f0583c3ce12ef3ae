/*
 * Turns push payloads into system notifications and handles taps on them, all through broadcasts
 * to this receiver. The two static factories build display broadcasts. Displaying builds a
 * notification whose content intent is an open broadcast back here, and on that broadcast
 * PushActionFactory resolves the payload's action string into an activity intent. onReceive fills
 * the context, action factory and tracker fields before dispatching, and the helpers read them, so
 * none may run outside onReceive. Reply actions get like and reply buttons, but only on the
 * large-icon path.
 */
package com.cydanix.singlewikia.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import com.google.common.base.Preconditions;
import com.cydanix.discussions.invitefriends.InviteFriendsBridge;
import com.cydanix.library.push.NotificationChannelManager;
import com.cydanix.singlewikia.BuildConfig;
import com.cydanix.singlewikia.R;
import com.cydanix.singlewikia.actions.DefaultAction;
import com.cydanix.singlewikia.actions.PushAction;
import com.cydanix.singlewikia.actions.ReplyAction;
import com.cydanix.singlewikia.actions.factory.PushActionFactory;
import com.cydanix.singlewikia.app.SingleWikiaApplication;
import com.cydanix.singlewikia.ui.HomeWikiActivity;

public class FirebasePushBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_DISPLAY_NOTIFICATION = "FirebasePushBroadcastReceiver.ACTION_DISPLAY_NOTIFICATION";
    public static final String ACTION_DISPLAY_NOTIFICATION_WITH_LARGE_ICON = "FirebasePushBroadcastReceiver.ACTION_DISPLAY_NOTIFICATION_WITH_LARGE_ICON";
    public static final String ACTION_OPEN_NOTIFICATION = "FirebasePushBroadcastReceiver.ACTION_OPEN_NOTIFICATION";
    private static final String KEY_PAYLOAD = "payload";
    private static final String KEY_AVATAR_BITMAP = "user_avatar";

    private PushEventTracker pushEventTracker;
    private final NotificationChannelManager notificationChannelManager = new NotificationChannelManager();

    /**
     * setPackage limits delivery to this app's components, and the payload travels as a
     * Serializable extra.
     */
    public static Intent getDisplayNotificationAction(PushPayload pushPayload) {
        return new Intent(ACTION_DISPLAY_NOTIFICATION)
                .setPackage(BuildConfig.APPLICATION_ID)
                .putExtra(KEY_PAYLOAD, pushPayload);
    }

    /**
     * The bitmap travels as a Parcelable extra beside the payload, and onReceive reads both back
     * under the same keys.
     */
    public static Intent getDisplayNotificationActionWithLargeIcon(PushPayload pushPayload, Bitmap avatarBitmap) {
        return new Intent(ACTION_DISPLAY_NOTIFICATION_WITH_LARGE_ICON)
                .setPackage(BuildConfig.APPLICATION_ID)
                .putExtra(KEY_PAYLOAD, pushPayload)
                .putExtra(KEY_AVATAR_BITMAP, avatarBitmap);
    }

    private Context context;
    private PushActionFactory actionFactory;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        InviteFriendsBridge inviteFriendsBridge = SingleWikiaApplication.get(context).appComponent().inviteFriendsBridge();
        actionFactory = new PushActionFactory(context, inviteFriendsBridge);

        pushEventTracker = new PushEventTracker(LaunchRequester.get(context));

        // Every action needs a payload, so a broadcast without one fails here with
        // NullPointerException before any branch runs.
        PushPayload pushPayload = Preconditions.checkNotNull((PushPayload) intent.getSerializableExtra(KEY_PAYLOAD));
        // Runs on each broadcast, so the channel exists before any notify call below.
        notificationChannelManager.createDefaultNotificationChannel(context);
        switch (intent.getAction()) {
            case ACTION_DISPLAY_NOTIFICATION:
                displayNotification(pushPayload);
                break;
            case ACTION_DISPLAY_NOTIFICATION_WITH_LARGE_ICON:
                Bitmap avatarBitmap = intent.getParcelableExtra(KEY_AVATAR_BITMAP);
                displayNotificationWithLargeIcon(pushPayload, avatarBitmap);
                break;
            case ACTION_OPEN_NOTIFICATION:
                openPushNotification(pushPayload);
                break;
            default:
                // Any other action string is rejected with IllegalArgumentException.
                throw new IllegalArgumentException("Invalid broadcast action.");
        }
    }

    private void displayNotification(PushPayload pushPayload) {
        PendingIntent intent = getPushPendingIntent(pushPayload);
        NotificationCompat.Builder notificationBuilder = createNotificationBuilder(pushPayload, intent);
        display(notificationBuilder.build(), pushPayload);
    }

    private void displayNotificationWithLargeIcon(PushPayload pushPayload, Bitmap avatarBitmap) {
        PendingIntent intent = getPushPendingIntent(pushPayload);
        NotificationCompat.Builder builder = createNotificationBuilder(pushPayload, intent);
        // A missing avatar leaves the notification without a large icon instead of failing.
        if (avatarBitmap != null) {
            builder.setLargeIcon(avatarBitmap);
        }
        PushAction action = actionFactory.createAction(pushPayload.getAction());
        // Discussion buttons are added only here; displayNotification never adds them, even for
        // reply actions.
        if (action instanceof ReplyAction) {
            setDiscussionUserActions(pushPayload, builder);
        }
        display(builder.build(), pushPayload);
    }

    private void display(Notification notification, PushPayload pushPayload) {
        // The payload ID is also the notification ID, so a later push with the same ID replaces
        // this notification instead of adding another.
        NotificationManagerCompat.from(context).notify(pushPayload.getId(), notification);
        // Receipt is tracked only after the notification has been posted.
        pushEventTracker.trackPushReceived(pushPayload);
    }

    private PendingIntent getPushPendingIntent(PushPayload pushPayload) {
        Intent intent = new Intent(ACTION_OPEN_NOTIFICATION)
                .setPackage(BuildConfig.APPLICATION_ID)
                .putExtra(KEY_PAYLOAD, pushPayload);
        // The payload ID as request code gives each notification its own PendingIntent. A later push
        // with the same ID puts its payload in the existing one.
        return PendingIntent.getBroadcast(context, pushPayload.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void openPushNotification(PushPayload pushPayload) {
        PushAction action = actionFactory.createAction(pushPayload.getAction());
        // The same action string both picks the action class and is parsed by it, e.g. a reply
        // action reads site and thread from it.
        Intent intent = action.getPushActivityIntent(context, pushPayload.getAction());
        startActivity(intent, action);
        pushEventTracker.trackPushOpen(pushPayload, action.getType());
    }

    private void startActivity(Intent intent, PushAction action) {
        // A DefaultAction activity starts alone in a new task, and NEW_TASK is needed because a
        // receiver's context is not an activity.
        if (action instanceof DefaultAction) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // Other actions get HomeWikiActivity beneath them. startActivities stacks the intents
            // in array order with the last on top, so Back from the pushed screen lands on the
            // home screen. The NEW_TASK flag sits on the first intent, which starts the task.
            Intent parentIntent = new Intent(context, HomeWikiActivity.class);
            parentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivities(new Intent[]{parentIntent, intent});
        }
    }

    private NotificationCompat.Builder createNotificationBuilder(PushPayload pushPayload, PendingIntent intent) {
        // The full text shows when the notification is expanded, and setContentText gives the
        // collapsed line.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle().bigText(pushPayload.getText());
        return new NotificationCompat.Builder(context, "Default")
                .setSmallIcon(R.drawable.ic_fandom_notification)
                .setContentTitle(pushPayload.getTitle())
                .setContentText(pushPayload.getText())
                .setStyle(style)
                .setContentIntent(intent)
                .setColor(ContextCompat.getColor(context, R.color.active_element))
                .setAutoCancel(true);
    }

    private void setDiscussionUserActions(PushPayload pushPayload, NotificationCompat.Builder builder) {
        // The cast relies on the caller having checked that this payload's action is a
        // ReplyAction.
        ReplyAction action = (ReplyAction) actionFactory.createAction(pushPayload.getAction());

        String upvoteLabel = context.getResources().getString(R.string.post_layout_like_button);
        String replyLabel = context.getResources().getString(R.string.post_layout_comment_button);

        // Either intent may be the error intent when no discussion domain is known, and the button
        // then opens that screen instead.
        Intent likeIntent = action.getUpvoteIntent(context, pushPayload.getAction(), pushPayload);
        Intent replyIntent = action.getReplyScreenIntent(context, pushPayload.getAction(), pushPayload);

        // Each button starts its screen in a new task and clears whatever task that activity would
        // join.
        likeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        replyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Separate request codes taken from the payload keep the like and reply PendingIntents
        // apart, since intents differing only in extras count as equal. FLAG_UPDATE_CURRENT
        // refreshes the extras when a PendingIntent is reused.
        PendingIntent pendingLikeIntent = PendingIntent.getActivity(context, pushPayload.getUpvoteActionId(), likeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingReplyIntent = PendingIntent.getActivity(context, pushPayload.getReplyActionId(), replyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(R.drawable.ic_like_thumb_18_x, upvoteLabel, pendingLikeIntent);
        builder.addAction(R.drawable.ic_comment_18_x, replyLabel, pendingReplyIntent);
    }
}
