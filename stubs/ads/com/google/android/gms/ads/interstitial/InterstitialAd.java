/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. An ad service is not
 * rebuilt: this holds only the members that AndroidLauncher calls. Like the real service it answers
 * on the main looper, never inside the call.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * An empty interstitial: a load always hands one over, and a shown one is dismissed at once.
 */
public class InterstitialAd {

  private FullScreenContentCallback mFullScreenContentCallback;

  private InterstitialAd() {
  }

  /**
   * Hands a new ad to the callback on the main looper.
   */
  public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
    new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
  }

  /**
   * Shows nothing; the dismissal reaches the callback set by then, on the main looper.
   */
  public void show(Activity activity) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (mFullScreenContentCallback != null) {
        mFullScreenContentCallback.onAdDismissedFullScreenContent();
      }
    });
  }

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    mFullScreenContentCallback = callback;
  }
}
