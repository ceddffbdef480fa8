/*
 * Drives the game with a device that is always on Wi-Fi, records every ad request and reports a
 * loaded ad according to mLoaded. The test checks three things about the ad screen. It stores the
 * request time under last_ad. It does not ask again within AppConstants.SHOW_AD_FREQUENCY. It
 * moves on to the screen named in the showScreen call, whether or not an ad is shown.
 */
package au.syvedor.crossfire.main;

import static au.syvedor.crossfire.util.GameDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import au.syvedor.crossfire.util.AndroidUtils;
import au.syvedor.crossfire.util.AppConstants;
import au.syvedor.crossfire.util.GameDriver;
import au.syvedor.crossfire.util.ScreenEnum;
import au.syvedor.crossfire.util.ScreenManager;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AdScreenTest {

  /**
   * Holds the continuations handed to showInterstitialAd, in order; nothing runs them unless the
   * test posts them.
   */
  private final List<Runnable> mAsked = new ArrayList<>();
  private boolean mLoaded;

  /**
   * A device on Wi-Fi that records the ads asked for; the test dismisses them.
   */
  private final AndroidUtils mDevice = new AndroidUtils() {
    @Override
    public void showToast(String message, int length) {
    }

    @Override
    public boolean isInterstitialAdLoaded() {
      return mLoaded;
    }

    @Override
    public void showInterstitialAd(Runnable runnable) {
      mAsked.add(runnable);
    }

    @Override
    public boolean isWifiConnected() {
      return true;
    }
  };

  @Test
  public void asksForAnAdAtMostOnceInThreeMinutesAndGoesOnEitherWay() throws InterruptedException {
    GameDriver driver = new GameDriver(mDevice);
    assertTrue(driver.until(() -> driver.game.getScreen() instanceof MenuScreen, 3f));

    mLoaded = true;
    ScreenManager.getInstance().showScreen(ScreenEnum.AD, "menu");
    driver.frames(3, 1 / 60f);
    assertEquals(1, mAsked.size());
    assertTrue("waits for the ad", driver.game.getScreen() instanceof AdScreen);
    assertTrue(System.currentTimeMillis() - prefs().getLong("last_ad") < 10000);
    // Posting the recorded continuation acts as the ad being dismissed; the next frame runs it and
    // the menu returns.
    Gdx.app.postRunnable(mAsked.get(0));
    driver.frame(1 / 60f);
    assertTrue(driver.game.getScreen() instanceof MenuScreen);

    // A second request straight after the first asks for no ad and goes on to the play screen.
    ScreenManager.getInstance().showScreen(ScreenEnum.AD, "play");
    driver.frames(3, 1 / 60f);
    assertEquals("no second ad within three minutes", 1, mAsked.size());
    assertTrue(driver.game.getScreen() instanceof PlayScreen);

    // Backdating last_ad by the frequency plus a second makes an ad due again. With none loaded,
    // an ad is still asked for, but play starts without waiting.
    prefs().putLong("last_ad", System.currentTimeMillis() - AppConstants.SHOW_AD_FREQUENCY - 1000);
    mLoaded = false;
    ScreenManager.getInstance().showScreen(ScreenEnum.AD, "play");
    driver.frames(3, 1 / 60f);
    assertEquals(2, mAsked.size());
    assertTrue("with no ad loaded the game goes on at once", driver.until(() -> driver.game.getScreen() instanceof PlayScreen
        && !driver.stage().getActors().isEmpty(), 2f));
  }
}
