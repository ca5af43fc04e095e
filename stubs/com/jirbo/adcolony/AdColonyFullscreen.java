/*
 * Stand-in for the AdColony SDK (an ad service): the video player on phones, full screen.
 */
package com.jirbo.adcolony;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class AdColonyFullscreen extends AdColonyVideo {

  @Override
  protected void onCreate(Bundle saved) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(saved);
  }
}
