package au.syvedor.crossfire.main;

import au.syvedor.crossfire.util.AbstractScreen;
import au.syvedor.crossfire.util.AppConstants;
import au.syvedor.crossfire.util.ScreenEnum;
import au.syvedor.crossfire.util.ScreenManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * A pass-through screen. It may show an interstitial ad, then goes to MENU when the payload is
 * "menu" and to PLAY otherwise.
 */
public class AdScreen extends AbstractScreen {
	private float mTimer = 0;
	private boolean mShowAd = false;
	private boolean mLeft = false;
	private final ScreenManager mScreenManager = ScreenManager.getInstance();
	private final String mPayload;
	
	public AdScreen( String screen ) {
		mPayload = screen;
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		if( Gdx.app.getType() == Application.ApplicationType.Desktop ) {
			// no ads on desktop
			mScreenManager.showScreen( mPayload.equals("menu") ? ScreenEnum.MENU : ScreenEnum.PLAY, "game" );
		} else {
			mTimer += delta;
			// mShowAd stops showAd() from running again on later frames once an ad has been
			// started.
			if( mTimer > 0.01f && !mShowAd ) {
				mShowAd = showAd();
				if( !mShowAd ) {
					mScreenManager.showScreen( mPayload.equals("menu") ? ScreenEnum.MENU : ScreenEnum.PLAY, "game" );
				} else {
					if( !mScreenManager.displayInterstitialAd( new Runnable() {
						public void run() {
							// The ad's dismissal continues only if the game has not gone on already.
							if( !mLeft ) {
								mScreenManager.showScreen( mPayload.equals("menu") ? ScreenEnum.MENU : ScreenEnum.PLAY, "game" );
							}
						}
					} ) ) {
						mScreenManager.showScreen( mPayload.equals("menu") ? ScreenEnum.MENU : ScreenEnum.PLAY, "game" );
					// If an ad was asked for but none is loaded, the game continues at once instead
					// of waiting for the ad's callback.
					} else if( !mScreenManager.isInterstitialAdLoaded() ) {
						mLeft = true;
						mScreenManager.showScreen( mPayload.equals("menu") ? ScreenEnum.MENU : ScreenEnum.PLAY, "game" );
					}
				}
			}
		}
	}
	
	// an ad is shown at most once every three minutes
	private boolean showAd() {
		Preferences prefs = Gdx.app.getPreferences( "cf_properties" );
		// On first run no value is stored, so getLong returns 0 and an ad is due.
		long lastAd = prefs.getLong("last_ad");
		long now = System.currentTimeMillis();
		boolean due;
		// SHOW_AD_FREQUENCY is 180000 ms. The timestamp is saved whenever an ad is due, even if
		// displaying it then fails.
		if( (now - lastAd) > AppConstants.SHOW_AD_FREQUENCY ) {
			Gdx.app.debug( "CF", "Ad timer expired, show ad");
			due = true;
			prefs.putLong("last_ad", now);
			prefs.flush();
		} else {
			due = false;
		}
		return due;
	}
	
	@Override
	public void buildStage() {
		// no scene2D widgets required
	}

	@Override
	public boolean canScroll() {
		// no scrolling required
		return false;
	}
}
