/*
 * Home screen; every onCreate, including recreation, starts a push token refresh.
 */
package com.cydanix.singlewikia.ui;

import android.app.Activity;
import android.os.Bundle;

import com.cydanix.singlewikia.push.TokenUpdater;

public class HomeWikiActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    new TokenUpdater(this).refreshToken();
  }
}
