/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. An ad service is not
 * rebuilt: this holds only the members that AndroidLauncher calls. Like the real service it answers
 * on the main looper, never inside the call.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/**
 * Told how an interstitial load ended.
 */
public abstract class InterstitialAdLoadCallback {

  public void onAdLoaded(InterstitialAd interstitialAd) {
  }

  public void onAdFailedToLoad(LoadAdError loadAdError) {
  }
}
