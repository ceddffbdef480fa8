/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. An ad service is not
 * rebuilt: this holds only the members that AndroidLauncher calls. Like the real service it answers
 * on the main looper, never inside the call.
 */
package com.google.android.gms.ads;

/**
 * Told when a full-screen ad closes.
 */
public abstract class FullScreenContentCallback {

  public void onAdDismissedFullScreenContent() {
  }
}
