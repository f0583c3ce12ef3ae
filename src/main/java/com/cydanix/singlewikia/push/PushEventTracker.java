/*
 * Builds push tracking events as maps holding the event name, push id and action, and sends them
 * through LaunchRequester; opened events also carry the action type.
 */
package com.cydanix.singlewikia.push;

import java.util.HashMap;
import java.util.Map;

public class PushEventTracker {

  private final LaunchRequester launchRequester;

  public PushEventTracker(LaunchRequester launchRequester) {
    this.launchRequester = launchRequester;
  }

  public void trackPushReceived(PushPayload pushPayload) {
    launchRequester.send(event("received", pushPayload));
  }

  public void trackPushOpen(PushPayload pushPayload, String type) {
    Map<String, Object> event = event("opened", pushPayload);
    event.put("type", type);
    launchRequester.send(event);
  }

  private static Map<String, Object> event(String name, PushPayload pushPayload) {
    // Each event gets its own HashMap, so trackPushOpen can add "type" without affecting other
    // events; Gson sends it as a flat JSON object.
    Map<String, Object> event = new HashMap<>();
    event.put("event", name);
    event.put("pushId", pushPayload.getId());
    event.put("action", pushPayload.getAction());
    return event;
  }
}
