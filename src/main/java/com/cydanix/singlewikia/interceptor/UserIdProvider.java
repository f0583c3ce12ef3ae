/*
 * getUserId always returns null; the interceptor test expects error events with no userId field.
 */
package com.cydanix.singlewikia.interceptor;

/**
 * Stand-in for the sign-in service, which this app does not have: no user is ever signed in.
 */
public class UserIdProvider {

  public String getUserId() {
    return null;
  }
}
