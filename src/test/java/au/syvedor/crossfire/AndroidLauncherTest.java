/*
 * Runs the Android launcher under Robolectric and checks four things: what it does to the window,
 * how it reports a network, how it shows toasts and how it drives interstitial ads. Every test
 * begins from an activity that has only been created. Ad loads, ad dismissals and toasts arrive
 * through the main looper, so the tests idle that looper or run one task on it to let them happen.
 * A dismissed ad's continuation is looked for in the launcher's runnables queue, the queue libGDX
 * drains on its render thread. The last test goes through a Crossfire game built on the launcher.
 */
package au.syvedor.crossfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import au.syvedor.crossfire.gpu.ShadowAndroidGraphics;
import au.syvedor.crossfire.main.Crossfire;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The shadow takes the place of libGDX's Android graphics class. instrumentedPackages makes
 * Robolectric load that backend package through its instrumenting class loader, which the shadow
 * needs in order to apply to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

  /**
   * These are the six flags of sticky immersive full screen. Tests mask the decor view's
   * visibility with them, so any other bits set on the view do not affect the comparison.
   */
  private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

  private ActivityController<AndroidLauncher> mController;
  private AndroidLauncher mLauncher;

  @Before
  public void create() {
    // Only onCreate has run at this point, so each test sees the launcher before start and resume;
    // the first test drives those itself.
    mController = Robolectric.buildActivity(AndroidLauncher.class).create();
    mLauncher = mController.get();
  }

  private static void idle() {
    // Runs the tasks waiting on the main looper, where ad loads, ad dismissals and toasts are
    // delivered.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void network(int type, boolean connected) {
    ConnectivityManager manager = (ConnectivityManager) mLauncher.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Replaces the shadow's entry for this one network type only, so Wi-Fi and mobile are set
    // separately. A disconnected entry stays registered and reports that it is not connected.
    shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
        connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected));
  }

  @Test
  public void startSetsTheFlagsKeepsTheScreenOnAndLoadsAnAd() {
    assertEquals(IMMERSIVE, mLauncher.getWindow().getDecorView().getSystemUiVisibility() & IMMERSIVE);
    assertTrue((mLauncher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    // The launcher registered itself as libGDX's application during onCreate.
    assertSame(mLauncher, Gdx.app);
    assertEquals("au.syvedor.crossfire", mLauncher.getPackageName());
    assertFalse("the ad arrives on the main looper", mLauncher.isInterstitialAdLoaded());
    idle();
    assertTrue(mLauncher.isInterstitialAdLoaded());

    mController.start().resume();
    // Clearing every UI flag, then pausing and resuming, shows that the launcher puts the
    // immersive flags back during that cycle and not only in onCreate.
    mLauncher.getWindow().getDecorView().setSystemUiVisibility(0);
    mController.pause().resume();
    assertEquals(IMMERSIVE, mLauncher.getWindow().getDecorView().getSystemUiVisibility() & IMMERSIVE);
  }

  @Test
  public void wifiOrMobileDataCountAsConnected() {
    // Wi-Fi alone counts as connected, and so does mobile data alone; only when both are down is
    // the answer false.
    network(ConnectivityManager.TYPE_WIFI, true);
    network(ConnectivityManager.TYPE_MOBILE, false);
    assertTrue(mLauncher.isWifiConnected());
    network(ConnectivityManager.TYPE_WIFI, false);
    network(ConnectivityManager.TYPE_MOBILE, true);
    assertTrue(mLauncher.isWifiConnected());
    network(ConnectivityManager.TYPE_MOBILE, false);
    assertFalse(mLauncher.isWifiConnected());
  }

  @Test
  public void showToastShowsTheText() {
    // The toast is posted to the main looper, so the looper is idled before its text is read.
    mLauncher.showToast("Game saved", Toast.LENGTH_SHORT);
    idle();
    assertEquals("Game saved", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aDismissedAdHandsTheContinuationToTheRenderThreadAndLoadsTheNext() {
    idle();
    Runnable then = () -> { };
    mLauncher.showInterstitialAd(then);
    // Showing the ad queues nothing yet; the dismissal is the next main looper task, run one step
    // later.
    assertEquals(0, mLauncher.getRunnables().size);
    shadowOf(Looper.getMainLooper()).runOneTask();
    assertSame(then, mLauncher.getRunnables().first());
    // Dismissal also starts the next load, which completes once the looper is idled. The
    // continuation stays the single queued runnable.
    assertFalse("the next ad is loading", mLauncher.isInterstitialAdLoaded());
    idle();
    assertTrue(mLauncher.isInterstitialAdLoaded());
    assertEquals(1, mLauncher.getRunnables().size);
  }

  @Test
  public void anAdShownWithoutAContinuationIsReplacedOnDismissal() {
    idle();
    // A null continuation adds nothing to the queue, yet dismissal still loads a replacement ad.
    mLauncher.showInterstitialAd(null);
    shadowOf(Looper.getMainLooper()).runOneTask();
    assertFalse("the shown ad is used up and the next is loading", mLauncher.isInterstitialAdLoaded());
    idle();
    assertTrue(mLauncher.isInterstitialAdLoaded());
    assertEquals(0, mLauncher.getRunnables().size);
  }

  @Test
  public void withNoAdLoadedALoadStartsAndNothingContinues() {
    // No idle has run yet, so no ad is loaded. The call starts a load instead and drops the
    // continuation, leaving the queue empty after the load completes.
    mLauncher.showInterstitialAd(() -> { });
    idle();
    assertEquals(0, mLauncher.getRunnables().size);
    assertTrue(mLauncher.isInterstitialAdLoaded());
  }

  @Test
  public void theGameAsksForAnAdOnlyOnWifi() {
    // This idle loads an ad first, so only the connection state decides the outcome below.
    idle();
    Crossfire game = new Crossfire(mLauncher);
    network(ConnectivityManager.TYPE_WIFI, false);
    network(ConnectivityManager.TYPE_MOBILE, false);
    // With both networks down the game declines: it returns false and queues nothing.
    assertFalse(game.displayInterstitialAd(() -> { }));
    idle();
    assertEquals(0, mLauncher.getRunnables().size);

    network(ConnectivityManager.TYPE_WIFI, true);
    // Once Wi-Fi is up the request goes through. Idling then dismisses the shown ad, and its
    // continuation becomes the one queued runnable.
    assertTrue(game.displayInterstitialAd(() -> { }));
    idle();
    assertEquals(1, mLauncher.getRunnables().size);
  }
}
