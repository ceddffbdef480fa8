/*
 * Runs one power-up at a time plus a separate recharge pod on a tile grid, driven by checkPowerup
 * being called each frame with the frame delta. The power-up cycles IDLE, SHOW, PRE_ACTIVE, ACTIVE
 * and back to IDLE on mTimer, and other systems learn of pickups and expiry only through
 * MessageManager messages. The pod is placed by showRecharge and checked every frame even in boss
 * mode, while power-up timing stops whenever bossMode is true. mRechargePos is shared so a
 * power-up never spawns on the pod's cell.
 */
package au.syvedor.crossfire.main;

import static au.syvedor.crossfire.util.MessageType.*;

import static au.syvedor.crossfire.util.AppConstants.ATLAS;
import static au.syvedor.crossfire.util.AppConstants.POWER_UP_ACTIVE_TIMER;
import static au.syvedor.crossfire.util.AppConstants.POWER_UP_IDLE_TIMER;
import static au.syvedor.crossfire.util.AppConstants.POWER_UP_SHOW_TIMER;
import static au.syvedor.crossfire.util.AppConstants.TILE_WIDTH_HEIGHT;

import au.syvedor.crossfire.actor.GeneralActor;
import au.syvedor.crossfire.actor.HeroActor;
import au.syvedor.crossfire.util.AppConstants;
import au.syvedor.crossfire.util.ScreenManager;

import com.badlogic.gdx.ai.msg.MessageManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;

/**
 * Manages the power ups in the game.
 * 
 */
public class PowerUpManager {
  /**
   * BOSS is entered only through pause and no case in checkPowerup handles it, so the cycle stays
   * halted until reset sets IDLE again.
   */
  private enum State {
    IDLE, SHOW, PRE_ACTIVE, ACTIVE, BOSS
  }

  /**
   * Indices into mPowerUp, and the payload of MSG_POWERUP_ACTIVE when one is collected.
   */
  public static final int POWER_UP_SHIELD   = 0;
  public static final int POWER_UP_SPEED    = 1;
  public static final int POWER_UP_WEAPON   = 2;
  public static final int POWER_UP_TELEPORT = 3;

  /**
   * One hidden actor per power-up type, all created up front; only mPowerUp[mIndex] is ever shown.
   */
  private final GeneralActor[] mPowerUp = new GeneralActor[4];
  private final GeneralActor   mRecharge;
  /**
   * Type chosen by the last showPowerUp call; -1 until then, which is never read because SHOW and
   * later states are reached only after showPowerUp sets it.
   */
  private int                  mIndex;
  private float                mTimer;
  private float                mAlarmTimer;
  private State                mState;
  /**
   * Counts 0.1 s flicker steps so the alarm plays on every fifth one.
   */
  private int                  mSoundToggle;
  private final Sound          mAlarmSound;
  private final Sound          mHitSound;
  /**
   * Grid cell of the visible recharge pod, or (0, 0) once it has been collected.
   */
  private final Vector2        mRechargePos = new Vector2(0, 0);

  /**
   * Constructor.
   */
  public PowerUpManager(final PlayScreen screen) {
    final ScreenManager screenManager = ScreenManager.getInstance();

    mRecharge = new GeneralActor(0, 0, screenManager.getAtlasTexture(ATLAS, "recharge"), 0);
    mRecharge.setVisible(false);

    screen.addActor(mRecharge);

    mPowerUp[POWER_UP_SHIELD] = new GeneralActor(0, 0, screenManager.getAtlasTexture(ATLAS, "powerup_shield"), 0);
    mPowerUp[POWER_UP_SHIELD].setVisible(false);
    screen.addActor(mPowerUp[POWER_UP_SHIELD]);

    mPowerUp[POWER_UP_SPEED] = new GeneralActor(0, 0, screenManager.getAtlasTexture(ATLAS, "powerup_speed"), 0);
    mPowerUp[POWER_UP_SPEED].setVisible(false);
    screen.addActor(mPowerUp[POWER_UP_SPEED]);

    mPowerUp[POWER_UP_WEAPON] = new GeneralActor(0, 0, screenManager.getAtlasTexture(ATLAS, "powerup_weapon"), 0);
    mPowerUp[POWER_UP_WEAPON].setVisible(false);
    screen.addActor(mPowerUp[POWER_UP_WEAPON]);

    mPowerUp[POWER_UP_TELEPORT] = new GeneralActor(0, 0, screenManager.getAtlasTexture(ATLAS, "powerup_teleport"), 0);
    mPowerUp[POWER_UP_TELEPORT].setVisible(false);
    screen.addActor(mPowerUp[POWER_UP_TELEPORT]);

    mAlarmSound = screenManager.getSound("mfx/alarm.wav");
    mHitSound = screenManager.getSound("mfx/recharge.wav");

    mTimer = POWER_UP_IDLE_TIMER;
    mState = State.IDLE;
    mIndex = -1;
  }

  /**
   * Shows the recharge pod.
   */
  public void showRecharge(final HeroActor hero) {
    // xRand and yRand are each 0 or 2.
    int xRand = AppConstants.RANDOM.nextInt(2) * 2;
    int yRand = AppConstants.RANDOM.nextInt(2) * 2;

    final Vector2 heroPos = hero.getGridPosition();

    // Puts the pod on the side of the grid away from the hero: a hero at x 15 gives x 8 or 10, a
    // hero at x 13 or less gives x 16 or 18; likewise y above 8 gives 4 or 6, otherwise 10 or 12.
    if (heroPos.x > 13) {
      xRand = xRand + 8;
      heroPos.x = xRand;
    } else {
      heroPos.x = 18 - xRand;
    }

    if (heroPos.y > 8) {
      yRand = yRand + 4;
      heroPos.y = yRand;
    } else {
      heroPos.y = 12 - yRand;
    }

    // The grid cell is kept so showPowerUp can avoid it; the actor itself is placed in pixels,
    // e.g. cell 16 times 48 gives 768.
    mRechargePos.set(heroPos);

    mRecharge.setPosition(heroPos.x * TILE_WIDTH_HEIGHT, heroPos.y * TILE_WIDTH_HEIGHT);
    mRecharge.setVisible(true);
  }

  /**
   * Checks if the recharge is visible.
   */
  public boolean rechargeVisible() {
    return mRecharge.isVisible();
  }

  /**
   * Checks if the hero collides with the recharge or power ups.
   */
  public void checkPowerup(final HeroActor hero, final boolean bossMode, final float delta) {
    // Pod pickup is checked before the boss-mode return, so the pod stays collectable during boss
    // fights.
    if (mRecharge.isVisible()) {
      if (mRecharge.collides(hero)) {
        MessageManager.getInstance().dispatchMessage(MSG_POWERUP_RECHARGE);
        mRecharge.setVisible(false);
        mRechargePos.set(0, 0);
        playSoundEffect(mHitSound);
      }
    }

    if (bossMode) {
      return;
    }

    if (mState == State.SHOW) {
      if (mPowerUp[mIndex].collides(hero)) {
        // Payload is the type index as a string, e.g. "2" for the weapon power-up.
        MessageManager.getInstance().dispatchMessage(MSG_POWERUP_ACTIVE, "" + mIndex);
        mPowerUp[mIndex].setVisible(false);
        playSoundEffect(mHitSound);

        // Active time is split: PRE_ACTIVE runs POWER_UP_ACTIVE_TIMER minus 3 seconds (17 s), then
        // ACTIVE takes the last 3 s as a warning period, 20 s in all.
        mState = State.PRE_ACTIVE;
        mTimer = POWER_UP_ACTIVE_TIMER - 3;
        // Returning skips this frame's countdown so the new timer starts full.
        return;
      }
    }

    mTimer -= delta;

    if (mTimer <= 0) {
      switch (mState) {
        case IDLE:
          // When no free cell is found, the spawn is retried after 1 second instead of a full idle
          // period.
          if (showPowerUp(hero)) {
            mState = State.SHOW;
            mTimer = POWER_UP_SHOW_TIMER;
            mAlarmTimer = 0;
          } else {
            mTimer = 1;
          }
          break;

        // Expired without pickup: the power-up vanishes and a new idle wait begins.
        case SHOW:
          mPowerUp[mIndex].setVisible(false);
          mState = State.IDLE;
          mTimer = POWER_UP_IDLE_TIMER;
          break;

        case PRE_ACTIVE:
          // Tells listeners the effect has 3 seconds left; the end message follows when ACTIVE
          // runs out.
          MessageManager.getInstance().dispatchMessage(MSG_POWERUP_ABOUT_TO_END);
          mState = State.ACTIVE;
          mTimer = 3;
          mSoundToggle = 0;
          break;

        case ACTIVE:
          MessageManager.getInstance().dispatchMessage(MSG_POWERUP_END);
          mState = State.IDLE;
          mTimer = POWER_UP_IDLE_TIMER;
          break;
        default:
          break;
      }
    } else {
      // During the last 3 seconds of SHOW the actor flickers, toggling visibility each time more
      // than 0.1 s has built up, and the alarm sounds every fifth toggle, about every half second.
      if (mState == State.SHOW && mTimer <= 3 && mTimer >= 0) {
        mAlarmTimer += delta;

        if (mAlarmTimer > 0.1f) {
          mSoundToggle++;

          if (mSoundToggle == 5) {
            playSoundEffect(mAlarmSound);
            mSoundToggle = 0;
          }

          mPowerUp[mIndex].setVisible(!mPowerUp[mIndex].isVisible());

          mAlarmTimer = 0;
        }
      } else if (mState == State.ACTIVE && mTimer <= 3 && mTimer >= 0) {
        mAlarmTimer += delta;

        if (mAlarmTimer > 0.5f) {
          playSoundEffect(mAlarmSound);
          mAlarmTimer = 0;
        }
      }
    }
  }

  /**
   * Pause.
   */
  public void pause() {
    // reset sets IDLE first; BOSS then overrides it so no new power-up spawns.
    reset();
    mState = State.BOSS;
  }

  /**
   * Resets the manager.
   */
  public void reset() {
    mRecharge.setVisible(false);
    for (final GeneralActor pUp : mPowerUp) {
      pUp.setVisible(false);
    }

    // Sent even when no power-up is active.
    MessageManager.getInstance().dispatchMessage(MSG_POWERUP_END);

    mTimer = POWER_UP_IDLE_TIMER;
    mState = State.IDLE;
  }

  /**
   * Called when the game is over.
   */
  public void gameOver() {
    // Unlike reset, sends no message and leaves state and timers as they are.
    mRecharge.setVisible(false);
    for (final GeneralActor pUp : mPowerUp) {
      pUp.setVisible(false);
    }
  }

  /**
   * Chooses a random type and tries up to three random even grid cells, rejecting any on the
   * hero's cell or the pod's cell; returns false when all three are rejected, leaving the power-up
   * hidden.
   */
  private boolean showPowerUp(final HeroActor hero) {
    mIndex = AppConstants.RANDOM.nextInt(4);
    final Vector2 heroPos = hero.getGridPosition();
    int newX;
    int newY;

    int index = 0;
    boolean tryAgain = true;
    do {
      newX = AppConstants.RANDOM.nextInt(6) * 2 + 8; // random x 8, 10, 12, 14, 16, 18
      newY = AppConstants.RANDOM.nextInt(5) * 2 + 4; // random y 4, 6, 8, 10, 12

      ++index;

      // The fourth pass exits before its cell is tested, so only three cells are ever tried.
      if (index > 3) {
        return false;
      }

      tryAgain = false;

      if (newX == heroPos.x && newY == heroPos.y) {
        tryAgain = true;
      }

      if (newX == mRechargePos.x && newY == mRechargePos.y) {
        tryAgain = true;
      }
    } while (tryAgain);

    mPowerUp[mIndex].setPosition(newX * TILE_WIDTH_HEIGHT, newY * TILE_WIDTH_HEIGHT);
    mPowerUp[mIndex].setVisible(true);

    return true;
  }

  /**
   * All effects play at a quarter volume.
   */
  private void playSoundEffect(final Sound sound) {
    playSoundEffect(sound, 0.25f);
  }

  private void playSoundEffect(final Sound sound, final float volume) {
    sound.play(volume);
  }
}
