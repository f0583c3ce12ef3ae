/*
 * Maps each service endpoint to the path part of its URL, which toString returns; for example,
 * SEARCH gives "/search".
 */
package com.cydanix.api;

/**
 * Service endpoints; toString() is the part of the endpoint's URL.
 */
public enum Controller {
  SEARCH("/search"),
  SEARCH_SUGGESTIONS("/search-suggestions");

  private final String path;

  Controller(String path) {
    this.path = path;
  }

  @Override
  public String toString() {
    return path;
  }
}
