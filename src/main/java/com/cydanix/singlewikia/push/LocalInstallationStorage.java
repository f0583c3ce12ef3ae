/*
 * Stores the installation as one JSON string under the key "installation" in a private preferences
 * file named push_installation.
 */
package com.cydanix.singlewikia.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydanix.api.model.push.Installation;
import com.google.gson.Gson;

/**
 * Keeps the installation in SharedPreferences; before the first save it has no token.
 */
public class LocalInstallationStorage implements InstallationStorage {

  private static final String KEY_INSTALLATION = "installation";
  private static final Gson GSON = new Gson();

  private final SharedPreferences preferences;

  public LocalInstallationStorage(Context context) {
    preferences = context.getSharedPreferences("push_installation", Context.MODE_PRIVATE);
  }

  @Override
  public Installation getInstallation() {
    // The default "{}" parses to an Installation whose id and token are null, so callers get an
    // object here even when nothing has been saved.
    return GSON.fromJson(preferences.getString(KEY_INSTALLATION, "{}"), Installation.class);
  }

  @Override
  public void save(Installation installation) {
    // apply writes to disk in the background but updates the in-memory preferences at once, so a
    // following getInstallation already sees the new value.
    preferences.edit().putString(KEY_INSTALLATION, GSON.toJson(installation)).apply();
  }
}
