/*
 * Posts push tracking events to tracking/push; get ignores its context and returns a new instance
 * on each call.
 */
package com.cydanix.singlewikia.push;

import android.content.Context;

import com.cydanix.api.ApiConfig;

public class LaunchRequester {

  public static LaunchRequester get(Context context) {
    return new LaunchRequester();
  }

  // Sends the event without waiting for the answer.
  public void send(Object event) {
    ApiConfig.enqueue(ApiConfig.post("tracking/push", event));
  }
}
