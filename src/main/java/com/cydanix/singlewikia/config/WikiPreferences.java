/*
 * Reads this build's wiki id from the integer resource wiki_id and wraps it in WikiData; each call
 * reads the resource again.
 */
package com.cydanix.singlewikia.config;

import android.content.Context;

import com.cydanix.singlewikia.R;

public class WikiPreferences {

  private final Context context;

  public WikiPreferences(Context context) {
    this.context = context;
  }

  public WikiData getWikiData() {
    return new WikiData(context.getResources().getInteger(R.integer.wiki_id));
  }

  public static class WikiData {

    private final int id;

    public WikiData(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }
}
