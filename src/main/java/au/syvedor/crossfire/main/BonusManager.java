/*
 * Runs a cycle in which four bonus actors open one at a time on a timer, count down with an
 * audible alarm, and are then either collected by the hero or hidden again. checkBonuses is the
 * per-frame driver: mTimer accumulates frame time and is compared with mBonusTimer, which holds
 * the wait period while nothing is open and the show period while a bonus is open. mOpen and mNext
 * carry the shared state, and isNextBonusIndex moves mNext on, wrapping to the first still-visible
 * bonus. pause, restart and reset change the same timers from outside.
 */
package au.syvedor.crossfire.main;

import static au.syvedor.crossfire.util.AppConstants.BONUS_SHOW_TIMER;
import static au.syvedor.crossfire.util.AppConstants.BONUS_WAIT_TIMER;
import static au.syvedor.crossfire.util.MessageType.*;

import au.syvedor.crossfire.actor.BonusActor;
import au.syvedor.crossfire.actor.HeroActor;
import au.syvedor.crossfire.util.ScreenManager;

import com.badlogic.gdx.ai.msg.MessageManager;
import com.badlogic.gdx.audio.Sound;

/**
 * <p>Title: BonusManager</p>
 *
 * <p>Description: Manage bonus logic. Show bonuses depending on timer, check for
 * collision and message send depending on bonus.</p>
 */
public class BonusManager
{
  /**
   * Fixed order of bonuses; mNext walks through it, and mOpen holds the index of the bonus
   * currently shown, or -1 when none is.
   */
  private final BonusActor[] mBonus = new BonusActor[4];
  private int mOpen;
  private int mNext;
  private float mTimer;
  /**
   * Threshold for mTimer: BONUS_WAIT_TIMER before a bonus opens, BONUS_SHOW_TIMER while one is
   * open.
   */
  private float mBonusTimer;
  /**
   * Cleared by isNextBonusIndex once no visible bonus is left; after that, checkBonuses only tests
   * collisions.
   */
  private boolean mBonusEnabled = true;
  private float mAlarmTimer;
  private final Sound mAlarmSound;
  private final Sound mPickupSound;

  /**
   * The coordinates given here are repeated in reset, which moves the actors back, so both places
   * must stay in step.
   */
  public BonusManager(PlayScreen playScreen)
  {
    // initialise the bonus actors
    mBonus[0] = new BonusActor(528, 336, 100, -1, 1);
    playScreen.addActor(mBonus[0]);
    mBonus[1] = new BonusActor(720, 336, 200, -1, 2);
    playScreen.addActor(mBonus[1]);
    mBonus[2] = new BonusActor(720, 432, 400, 1, 3);
    playScreen.addActor(mBonus[2]);
    mBonus[3] = new BonusActor(528, 432, 800, 1, 4);
    playScreen.addActor(mBonus[3]);

    mTimer  = 0f;
    mBonusTimer = BONUS_WAIT_TIMER;

    mAlarmSound = ScreenManager.getInstance().getSound("mfx/alarm.wav");
    mPickupSound = ScreenManager.getInstance().getSound("mfx/gem.wav");
  }

  /**
   * Advances mNext by a plain increment, without the wrap in isNextBonusIndex, so after the last
   * bonus mNext reaches 4 and the mNext < length check keeps any further bonus from opening until
   * reset.
   */
  public void hideBonus()
  {
    // if we do not get a bonus hit, we reset the bonus after a period of time.
    if (mOpen != -1)
    {
      mBonus[mOpen].hide();
      mNext++;
      mOpen = -1;
    }

    // increase delay, as a penalty
    mBonusTimer = BONUS_WAIT_TIMER;
    mTimer = 0f;
  }

  public void checkBonuses(HeroActor hero, float delta)
  {
    for (BonusActor bonus : mBonus)
    {
      if (bonus.collides(hero))
      {
        mPickupSound.play(0.25f);
        // MSG_BONUS carries the points scored for the bonus
        MessageManager.getInstance().dispatchMessage(MSG_BONUS, "" + bonus.hit());
        // Example: a pickup with mNext at 1 moves it to 2 and restarts the wait; if
        // isNextBonusIndex returns false, the timers are left as they are because bonuses are now
        // disabled.
        if (isNextBonusIndex())
        {
          mOpen = -1;
          mTimer = 0f;
          mBonusTimer = BONUS_WAIT_TIMER;
        }
        // Returning here means a pickup frame does not also advance the timer.
        return;
      }
    }

    if (mBonusEnabled)
    {
      mTimer += delta;
      if (mTimer >= mBonusTimer)
      {
        if (mOpen == -1)
        {
          if (mNext < mBonus.length)
          {
            mBonus[mNext].show();
            mOpen = mNext;
            mBonusTimer = BONUS_SHOW_TIMER;
            mTimer = 0f;
            // Starting above 0.5 makes the alarm sound on the first frame of the warning window
            // instead of half a second later.
            mAlarmTimer = 0.6f;
            return;
          }
        }
      }

      // The warning window is the last 3 seconds of the show period; with a show period of T, an
      // open bonus beeps about every half second while mTimer is between T-3 and T.
      if (mTimer >= (mBonusTimer - 3f) && mTimer <= mBonusTimer && mOpen != -1)
      {
        mAlarmTimer += delta;
        if (mAlarmTimer > 0.5f)
        {
          mAlarmSound.play(0.25f);
          mAlarmTimer = 0f;
        }
      }
      else if (mTimer >= mBonusTimer)
      {
        // The timer ran past the show period without a pickup, so the open bonus is hidden and the
        // next index is chosen.
        if (mOpen != -1)
        {
          mBonus[mOpen].hide();
          mOpen = -1;
          if (isNextBonusIndex())
          {
            mTimer = 0f;
            mBonusTimer = BONUS_WAIT_TIMER;
          }
        }
      }
    }

  }

  public void pause()
  {
    // reset must come first because it zeroes mTimer; the negative value set afterwards (libGDX
    // deltas are in seconds) holds off the next bonus for 360 seconds plus the wait period, unless
    // restart sets it back to zero.
    reset();
    // make sure we do not open any bonuses for a long time
    mTimer = -360f;
  }

  public void restart()
  {
    // release timer again
    mTimer = 0f;
  }

  public void reset()
  {
    mOpen = -1;
    mNext = 0;
    mBonus[0].setPosition(528, 336);
    mBonus[1].setPosition(720, 336);
    mBonus[2].setPosition(720, 432);
    mBonus[3].setPosition(528, 432);
    for (BonusActor bonus : mBonus)
    {
      bonus.setVisible(true);
      bonus.animate(false);
    }
    mTimer = 0f;
    mBonusTimer = BONUS_WAIT_TIMER;
    mBonusEnabled = true;
  }

  /**
   * Only hides the actors; timers and indices are left for reset to restore.
   */
  public void gameOver()
  {
    for (BonusActor bonus : mBonus)
    {
      bonus.setVisible(false);
    }
  }

  /**
   * Returns true when there is a bonus to show next. Example: mNext 3 becomes 4 and wraps; if
   * bonus 0 is hidden but bonus 1 is visible, mNext becomes 1; if none is visible, bonuses are
   * disabled and false is returned.
   */
  private boolean isNextBonusIndex()
  {
    mNext++;
    if (mNext >= mBonus.length)
    {
      mNext = 0;
      for (int i = 0; i < mBonus.length; i++)
      {
        if (mBonus[i].isVisible())
        {
          mNext = i;
          return true;
        }
      }
      mBonusEnabled = false;
      return false;
    }
    return true;
  }
}
