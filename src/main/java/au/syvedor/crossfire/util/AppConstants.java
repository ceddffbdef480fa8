/*
 * Holds game-wide constants read through static imports, plus a shared Random and a running ID
 * counter. Two values are read from Gdx.graphics during class initialisation, so the class must
 * first be used after the libGDX backend has set it up.
 */
package au.syvedor.crossfire.util;

import com.badlogic.gdx.Gdx;

import java.io.File;
import java.util.Random;

/**
 * Just a bunch of constants.
 * 
 */
public class AppConstants {
  public static final float   VERSION                   = 1.0f;
  public static final boolean DEBUG_MODE                = false;

  // Game settings
  public static final float   SCREEN_WIDTH              = 1280;
  public static final float   SCREEN_HEIGHT             = 800;
  public static final int     SCREEN_HUD_WIDTH          = 800;
  /**
   * HUD height follows the device's aspect ratio at a fixed width of 800: a 1920 x 1080 display
   * gives 800 * 1080 / 1920 = 450, with integer division dropping any fraction.
   */
  public static final int     SCREEN_HUD_HEIGHT         = (SCREEN_HUD_WIDTH * Gdx.graphics.getHeight()) / Gdx.graphics.getWidth();
  public static final float   SCREEN_DENSITY            = Gdx.graphics.getDensity();
  public static final int     MAX_Z_INDEX               = 2;
  public static final int     PAD_ZEROS                 = 7;

  // A tiles height and width in pixels.
  public static final float   TILE_WIDTH_HEIGHT         = 48;
  /**
   * Half a tile, 24 px.
   */
  public static final float   TILE_HALF_WIDTH_HEIGHT    = TILE_WIDTH_HEIGHT * 0.5f;

  // Game logic related
  public static final int     MAX_HERO_BULLETS          = 50;
  public static final float   BULLET_FIRE_TIMER         = 0.5f;
  public static final int     MAX_GEMS                  = 10;

  public static final int     NEW_LIFE_SCORE            = 5000;

  public static final float   BONUS_WAIT_TIMER          = 20;
  public static final float   BONUS_SHOW_TIMER          = 10;
  /**
   * Power-up timers in seconds: shown for 10, effect lasts 20, and 10 between spawns.
   */
  public static final float   POWER_UP_SHOW_TIMER       = 10;
  public static final float   POWER_UP_ACTIVE_TIMER     = 20;
  public static final float   POWER_UP_IDLE_TIMER       = 10;

  public static final float   FLING_TIME                = 2;
  public static final float   ALIEN_DISPATCH_TIMER      = 2;
  public static final float   ALIEN_WAIT_TIMER          = 2;
  public static final float   ALIEN_PEAK_TIMER          = 2;
  public static final float   ALIEN_HIDE_TIMER          = 2;

  public static final long    MIN_PLAY_LOAD_TIME        = 10;
  public static final float   SYVEDOR_SPLASH_DELAY   = 1.5f;         // sec
  public static final int     PROGRESS_BAR_SPEED        = 50;

  // Screen layers
  public static final String  LAYER_BACKGROUND          = "background";
  public static final int     Z_INDEX_START             = 1;

  // Explosions
  public static final int     Z_INDEX_EXPLOSION         = 1;

  // Files
  public static final String  SKIN                      = "skin" + File.separator + "uiskin.json";

  public static final Random  RANDOM                    = new Random();
  public static final String  ATLAS                     = "cf_assets";

  /**
   * 180000 ms.
   */
  public static final long    SHOW_AD_FREQUENCY         = 3 * 60 * 1000;  // 3
                                                                          // minutes

  // Screen recording
  public static final boolean RECORD_MODE               = false;
  public static final boolean ENABLE_FPS                = false;
  public static int           ID;

  /**
   * Gets a unique ID.
   */
  public static int GET_ID() {
    // Post-increment returns the current value and then advances, so the first call yields 0, then
    // 1 and so on.
    return ID++;
  }
}
