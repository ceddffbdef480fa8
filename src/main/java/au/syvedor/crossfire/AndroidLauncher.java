/*
 * Runs the game on Android: it sets up a full-screen libGDX application around Crossfire and gives
 * the game, through the AndroidUtils interface, access to interstitial ads, network checks and
 * toasts. onCreate starts the Mobile Ads SDK, loads the first ad and then hands control to libGDX.
 * The ad state in mInterstitialAd and mInterstitialAdLoaded is shared by the ad load callbacks,
 * the UI-thread show path and the game's isInterstitialAdLoaded polls. Each time an ad is
 * dismissed, a fresh load starts, so at most one ad is held at a time.
 */
package au.syvedor.crossfire;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import au.syvedor.crossfire.main.Crossfire;
import au.syvedor.crossfire.util.AndroidUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AndroidLauncher extends AndroidApplication implements AndroidUtils {

	private final static String mInterstitialAdUnit="YOUR_INTERSTITIAL_AD_UNIT_ID";

	private final static String mInterstitialTestAdUnit = "YOUR_TEST_AD_UNIT_ID";

	/**
	 * Holds the loaded ad. It is cleared on every new load request, on a load failure and on
	 * dismissal.
	 */
	private InterstitialAd mInterstitialAd = null;
	
	/**
	 * Becomes true only in onAdLoaded and is reset at the start of every load. It is not cleared
	 * on dismissal itself, only by the reload that follows.
	 */
	private boolean mInterstitialAdLoaded = false;
	
	private Vibrator mVibrator;
	
	/**
	 * Captured so that the anonymous Runnable in showToast can pass the activity as the Toast
	 * context.
	 */
	private final AndroidLauncher mContext = this;
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	    
	    // Motion sensors are switched off because the game does not read them.
	    AndroidApplicationConfiguration androidConfig = new AndroidApplicationConfiguration();
	    androidConfig.useAccelerometer = false;
	    androidConfig.useGyroscope = false;
	    androidConfig.useCompass = false;
	    
	    // Hide navigation bar
	    View decorView = getWindow().getDecorView();
        // Sticky immersive mode hides both the status bar and the navigation bar; a swipe shows
        // them only for a short time.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        				| View.SYSTEM_UI_FLAG_FULLSCREEN
        				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        				;
        decorView.setSystemUiVisibility(uiOptions);
	    
	    // Initialise Google Mobile Ads
	    MobileAds.initialize(this, new OnInitializationCompleteListener() {
	        @Override public void onInitializationComplete(InitializationStatus initializationStatus) { }
	    });
	    	    
 	    // The load is asynchronous, so the ad may still be missing when the game first asks
 	    // isInterstitialAdLoaded.
 	    loadInterstitialAd();
	    
        
	    // Must come last: the libGDX initialize call hands control to the Crossfire game, and
	    // Crossfire gets this launcher as its AndroidUtils.
	    initialize(new Crossfire(this), androidConfig);	    
	}
	
	private void loadInterstitialAd() {
		// The old ad and flag are dropped before requesting, so a caller never sees a stale loaded
		// state while a request is pending.
		mInterstitialAd = null;
		mInterstitialAdLoaded = false;
	    // Load the interstitial ad in background.
		InterstitialAd.load(this, mInterstitialAdUnit, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAdLoaded = true;
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				// Handle the error
                System.err.println("CF: onAdFailedToLoad error:"+loadAdError.toString());
				mInterstitialAd = null;
			}
		});		
	}
	
	@Override 
	protected void createWakeLock(boolean enableWakeLock) { 
		// Ignores the argument and always asks for a wake lock, so the screen stays on whatever
		// the configuration says.
		super.createWakeLock(true);
	}
	
	@Override
	public boolean isInterstitialAdLoaded() {
		return mInterstitialAdLoaded;
	}
	
	@Override
	public void showInterstitialAd(final Runnable then) {
	       // The ad must be shown from the Android UI thread, and game code calls this from the
	       // libGDX render thread.
	       runOnUiThread(new Runnable() {
	           public void run() {
	   	    	   // Show if loaded
	   	    	   if(mInterstitialAd != null) {
	   	    		   mInterstitialAd.show(AndroidLauncher.this);
	   	   	    		   // On dismissal a continuation, if any, is posted back to the render thread
	   	   	    		   // through Gdx.app.postRunnable, and the next ad is loaded.
	   	   	    		   mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
	   	   	    			   public void onAdDismissedFullScreenContent() {
	   	   	    					if(then != null) {
	   	   	    						Gdx.app.postRunnable(then);
	   	   	    					}
	   	   	                    	mInterstitialAd = null;
	   	   	                    	// refresh the Ad for next time
	   	   	    						loadInterstitialAd();
	   	   	    			    }	   	   	    			   
	   	   	    		   });
	   	    	   }
	   	    	   else {
	   	    		   // No ad is ready: nothing is shown, then is not run, and a new load is
	   	    		   // started instead.
	   	    		   loadInterstitialAd();
	   	    	   }
	           }
	       });	
	}
	
    @Override
    protected void onResume() {
            super.onResume();
            // Hide navigation bar
    	    View decorView = getWindow().getDecorView();
            // Re-applies the immersive flags because Android can clear them while the activity is
            // in the background.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        				| View.SYSTEM_UI_FLAG_FULLSCREEN
        				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        				;
            decorView.setSystemUiVisibility(uiOptions);                        
    }
    
    @Override
    public boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null) {
	        NetworkInfo netInfoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        NetworkInfo netInfoMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        // Returns true when either the Wi-Fi or the mobile network is connected, not only
	        // Wi-Fi.
	        return (netInfoWifi != null && netInfoWifi.isConnected()) || (netInfoMobile != null && netInfoMobile.isConnected())  ; 
        }
        return false;        
    }
        
    @Override
    public void showToast(final String text, final int length) {
    	// Posts through the AndroidApplication handler so the Toast is created on the UI thread,
    	// whatever thread the game calls from.
    	handler.post(new Runnable() {
			@Override
			public void run() {
		        Toast.makeText(mContext, text, length).show();
			}    	
        });
    }
    

}
