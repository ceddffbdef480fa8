/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. An ad service is not
 * rebuilt: this holds only the members that AndroidLauncher calls. Like the real service it answers
 * on the main looper, never inside the call.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

  private MobileAds() {
  }

  /**
   * Reports the service ready on the main looper.
   */
  public static void initialize(Context context, OnInitializationCompleteListener listener) {
    new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() { }));
  }
}
