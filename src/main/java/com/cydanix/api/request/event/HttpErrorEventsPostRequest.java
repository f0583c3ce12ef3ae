/*
 * Wraps an error report in a Callable that posts it to events/http-errors and blocks until the
 * answer arrives, so the caller chooses the thread.
 */
package com.cydanix.api.request.event;

import com.cydanix.api.ApiConfig;
import com.cydanix.api.model.event.HttpErrorEvents;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

public class HttpErrorEventsPostRequest {

  // Carries no interceptor, so a failing error endpoint does not report itself.
  private static final OkHttpClient CLIENT = new OkHttpClient();

  private final HttpErrorEvents events;

  public HttpErrorEventsPostRequest(HttpErrorEvents events) {
    this.events = events;
  }

  public Callable<Void> callable() {
    return () -> {
      // The answer is closed unread and its status is not checked; an IOException propagates out
      // of call.
      CLIENT.newCall(ApiConfig.post("events/http-errors", events)).execute().close();
      return null;
    };
  }
}
