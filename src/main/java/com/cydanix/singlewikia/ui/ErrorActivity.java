/*
 * Screen opened when a push cannot be shown, such as a thread on a site with no discussion domain;
 * it displays only the error_message text.
 */
package com.cydanix.singlewikia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cydanix.singlewikia.R;

public class ErrorActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextView message = new TextView(this);
    message.setText(R.string.error_message);
    setContentView(message);
  }
}
