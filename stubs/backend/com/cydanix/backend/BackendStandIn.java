// Stand-in for the app's backend, served by okhttp's MockWebServer on this machine: push
// installations and token swaps, HTTP error events, push tracking events and post upvotes.
package com.cydanix.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class BackendStandIn extends Dispatcher {

  /** Installations by id. */
  public final Map<String, JsonObject> installations = new ConcurrentHashMap<>();
  /** Upvotes by post: discussion/site/threads/thread/posts/post. */
  public final Map<String, Integer> votes = new ConcurrentHashMap<>();
  public final List<JsonObject> httpErrorEvents = new CopyOnWriteArrayList<>();
  public final List<JsonObject> pushEvents = new CopyOnWriteArrayList<>();

  @Override
  public MockResponse dispatch(RecordedRequest request) {
    String path = request.getPath().substring(1);
    JsonObject body = new Gson().fromJson(request.getBody().readUtf8(), JsonObject.class);
    int code = 201;
    if (path.equals("push/installations")) {
      body.addProperty("id", String.valueOf(installations.size() + 1));
      installations.put(body.get("id").getAsString(), body);
      return new MockResponse().setResponseCode(code).setBody(body.toString());
    } else if (path.equals("push/installations/token")) {
      code = 404;
      for (JsonObject installation : installations.values()) {
        if (installation.get("token").equals(body.get("currentToken"))) {
          installation.add("token", body.get("newToken"));
          code = 200;
        }
      }
    } else if (path.equals("events/http-errors")) {
      body.getAsJsonArray("events").forEach(event -> httpErrorEvents.add(event.getAsJsonObject()));
    } else if (path.equals("tracking/push")) {
      pushEvents.add(body);
    } else if (path.matches("discussion/\\d+/threads/\\d+/posts/\\d+/votes")) {
      votes.merge(path.substring(0, path.lastIndexOf('/')), 1, Integer::sum);
    } else {
      code = 404;
    }
    return new MockResponse().setResponseCode(code).setBody("{}");
  }
}
