/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. An ad service is not
 * rebuilt: this holds only the members that AndroidLauncher calls. Like the real service it answers
 * on the main looper, never inside the call.
 */
package com.google.android.gms.ads;

/**
 * Why an ad did not load.
 */
public class LoadAdError {

  private final String mMessage;

  public LoadAdError(String message) {
    mMessage = message;
  }

  @Override
  public String toString() {
    return mMessage;
  }
}
