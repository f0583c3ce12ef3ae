/*
 * Resolves per-site settings from resources, building a new WikiPreferences over the held context
 * on each call.
 */
package com.cydanix.singlewikia.module;

import android.content.Context;

import com.cydanix.singlewikia.R;
import com.cydanix.singlewikia.config.WikiPreferences;

public class ModulesHelper {

  private final Context context;

  public ModulesHelper(Context context) {
    this.context = context;
  }

  /**
   * The discussion domain of the site: only this build's wiki has one.
   */
  public String getDiscussionDomain(String siteId) {
    String wikiId = String.valueOf(new WikiPreferences(context).getWikiData().getId());
    // Ids are compared as strings, so siteId "125" matches wiki id 125 but "0125" does not; a null
    // siteId yields null.
    return wikiId.equals(siteId) ? context.getString(R.string.discussion_domain) : null;
  }
}
