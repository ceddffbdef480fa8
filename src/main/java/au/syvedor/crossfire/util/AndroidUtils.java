package au.syvedor.crossfire.util;

/**
 * Device features the core game calls through this interface.
 */
public interface AndroidUtils {
  /**
   * Shows device toast.
   */
  void showToast(String message, int length);

  /**
   * Checks if interstitial ad is loaded.
   */
  boolean isInterstitialAdLoaded();

  /**
   * Shows a device interstitial ad.
   */
  void showInterstitialAd(Runnable runnable);

  /**
   * Checks connectivity to wifi or not.
   */
  boolean isWifiConnected();
}
