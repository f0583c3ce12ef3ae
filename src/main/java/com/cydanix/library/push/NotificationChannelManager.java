/*
 * Registers the notification channel with the id "Default", a localized name and default
 * importance.
 */
package com.cydanix.library.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.cydanix.singlewikia.R;

public class NotificationChannelManager {

  /**
   * Creates the "Default" channel on Android 8 and later; earlier versions have no channels.
   */
  public void createDefaultNotificationChannel(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel = new NotificationChannel("Default",
          context.getString(R.string.notification_channel_default), NotificationManager.IMPORTANCE_DEFAULT);
      // Android treats a repeat call with an existing id as an update of that channel, not a new
      // one, so this may run more than once; notifications must name the same "Default" id.
      context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }
  }
}
