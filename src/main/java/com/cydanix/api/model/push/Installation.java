/*
 * A push installation as the backend returns it, made of an id and a token; withToken returns a
 * copy with a new token and leaves its input unchanged.
 */
package com.cydanix.api.model.push;

public class Installation {

  private String id;
  private String token;

  public String getToken() {
    return token;
  }

  public static Installation withToken(Installation installation, String token) {
    Installation updated = new Installation();
    updated.id = installation.id;
    updated.token = token;
    return updated;
  }
}
