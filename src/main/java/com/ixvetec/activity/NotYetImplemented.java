/*
 * Shows a fixed placeholder layout and does nothing else.
 */
package com.ixvetec.activity;

import android.os.Bundle;

import com.ixvetec.build_506.R;

public class NotYetImplemented extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.not_yet_implemented);
  }

}
