/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. An ad service is not
 * rebuilt: this holds only the members that AndroidLauncher calls. Like the real service it answers
 * on the main looper, never inside the call.
 */
package com.google.android.gms.ads.initialization;

/**
 * The state of the ad service after initialisation.
 */
public interface InitializationStatus {
}
