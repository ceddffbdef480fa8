/*
 * Runs one round of the game: building the world, stepping a per-frame state machine, reacting to
 * input and game events, and showing the end-of-game dialog. The world is built once on the render
 * thread, and render() does nothing until the mWorldLoaded flag is set. Each PLAY frame advances
 * the aliens, reads the HUD pads, fires, checks hits and collisions, and then checks bonuses,
 * level change and energy recharge. Input and game events arrive as MessageManager telegrams
 * through handleMessage(). These only set shared fields such as the held fire direction, the bonus
 * mode and the volumes, which the frame loop then acts on.
 */
package au.syvedor.crossfire.main;

import static au.syvedor.crossfire.util.AppConstants.ATLAS;
import static au.syvedor.crossfire.util.MessageType.*;

import au.syvedor.crossfire.actor.BulletActor;
import au.syvedor.crossfire.actor.ChevronActor;
import au.syvedor.crossfire.actor.HeroActor;
import au.syvedor.crossfire.actor.PlaygridActor;
import au.syvedor.crossfire.util.AbstractScreen;
import au.syvedor.crossfire.util.AppConstants;
import au.syvedor.crossfire.util.ScreenEnum;
import au.syvedor.crossfire.util.ScreenManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ai.msg.MessageManager;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.ai.msg.Telegraph;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class PlayScreen extends AbstractScreen implements Telegraph {
	
	/**
	 * IDLE holds until the world is built. START is a one-frame full reset into PLAY.
	 * IDLE_LIFE_LOST is a one-frame step into the IDLE_LIFE_RESET respawn wait. GAME_OVER_DELAY
	 * waits before GAME_OVER, which does nothing.
	 */
	private enum State {
		IDLE, START, PLAY, IDLE_LIFE_LOST, IDLE_LIFE_RESET,
		GAME_OVER_DELAY, GAME_OVER
	}
	
	private enum Bonus {
		NONE, ALL_DIRECTIONS
	}
	
	private State mState;
	private Bonus mBonusMode;
	
	private PlaygridActor mGrid;

	private HeroActor mShip;
	/**
	 * Slot where the next free-bullet search starts; fireBullet() moves it to the slot after the
	 * one just used.
	 */
	private int mBulletIdx = 0;
	private BulletActor[] mBullet;
	private Vector2 mBulletDirection;
	/**
	 * Message code of the fire direction being held, or MSG_FIRE_IDLE when none is held.
	 */
	private int mContinuousFire = MSG_FIRE_IDLE;
	private float mContinuousTimer = AppConstants.BULLET_FIRE_TIMER;
	private ChevronActor[] mChevron;
	private AlienDispatcher mAlienDispatcher;
	private Music mBackgroundMusic;
	private Sound mLaserSound;
	private Sound mExplodeSound;
	private Sound mHitSound;
	private Sound mPickupSound;
	private Sound mNewLifeSound;
	private Sound mHighScoreSound;
	private BonusManager mBonusManager;
	private PowerUpManager mPowerUpManager;
	private Skin mSkin;
	private boolean mWorldLoaded = false;
	/**
	 * Seconds counted by IDLE_LIFE_RESET and GAME_OVER_DELAY; each path sets it to 0 before
	 * counting up.
	 */
	private float mGeneralTimer = 0;
	private boolean mJoystick = false;
	/**
	 * Preference percent divided by 100, so a stored 60 becomes 0.6.
	 */
	private float mEffectsVolume = 1;
	/**
	 * Preference percent divided by 200, so the default 100 becomes 0.5.
	 */
	private float mMusicVolume = 1;

	public PlayScreen() {
		// The HUD gets its own fixed-size FitViewport but shares this screen's sprite batch.
		mHudScreen = new PlayHudScreen(
				new FitViewport(AppConstants.SCREEN_HUD_WIDTH, AppConstants.SCREEN_HUD_HEIGHT, new OrthographicCamera()),
				(SpriteBatch) getBatch());
		mState = State.IDLE;
		mBonusMode = Bonus.NONE;
	}

	@Override
	public void buildStage() {
		// Posted so the build runs on the render thread at the start of a later frame rather than
		// inside this call.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				buildStageDeferred();
				float diff = (System.currentTimeMillis() - startTime);
				// Keeps mWorldLoaded from turning true less than 10 ms after the build starts. For
				// example, a 4 ms build schedules the flag 6 ms later, which is (10 - 4) / 1000 =
				// 0.006 s.
				if (diff < 10) {
					Timer.schedule(new Timer.Task() {
						@Override
						public void run() {
							mWorldLoaded = true;
						}
					}, (10 - diff) / 1000f);
				} else {
					mWorldLoaded = true;
				}
			}
		});
	}
	
	private void buildStageDeferred() {
		mSkin = new Skin(Gdx.files.internal(AppConstants.SKIN));
		Preferences prefs = Gdx.app.getPreferences("cf_properties");
		// Stored value 1 selects the on-screen buttons; any other value selects the joystick.
		int inputControl = prefs.getInteger("input_control", 1);
		mJoystick = inputControl != 1;
		mEffectsVolume = prefs.getInteger("effects_volume", 100) / 100f;
		mMusicVolume = prefs.getInteger("music_volume", 100) / 200f;
		
		ScreenManager smgr = ScreenManager.getInstance();
		mLaserSound = smgr.getSound("mfx/laser.wav");
		mExplodeSound = smgr.getSound("mfx/explode.wav");
		mHitSound = smgr.getSound("mfx/hit.wav");
		mPickupSound = smgr.getSound("mfx/pickup.wav");
		mNewLifeSound = smgr.getSound("mfx/newlife.wav");
		mHighScoreSound = smgr.getSound("mfx/achieve.wav");
		mBackgroundMusic = smgr.getMusic("mfx/Dark-Future-Factory.mp3");

		mGrid = new PlaygridActor((OrthographicCamera) getCamera(), "tmx/game_area_full.tmx");
		// The grid is added first and the ship last, so the stage draws the grid under everything
		// and the ship over the chevrons and bullets.
		addActor(mGrid);
		mHudScreen.buildStage();

		mPowerUpManager = new PowerUpManager(this);
		mBonusManager = new BonusManager(this);
		
		MessageManager dispatcher = MessageManager.getInstance();
		// Every message handled in handleMessage() must be registered here, or it never reaches
		// this screen.
		dispatcher.addListeners(this, 
				MSG_EXPLOSION, MSG_LIFE_OVER, MSG_BUTTONS, MSG_JOYSTICK);
		dispatcher.addListeners(this, 
				MSG_EXIT_GAME, MSG_CONTINUE_GAME, MSG_BONUS, MSG_POWERUP_ACTIVE, MSG_POWERUP_END,
				MSG_POWERUP_ABOUT_TO_END, MSG_POWERUP_RECHARGE, MSG_EFFECTS_VOLUME, MSG_MUSIC_VOLUME,
				MSG_GEM, MSG_NEW_LIFE, MSG_BOSS_LEVEL);
		dispatcher.addListeners(this, 
				MSG_LEFT, MSG_RIGHT, MSG_UP, MSG_DOWN, MSG_IDLE);
		dispatcher.addListeners(this, 
				MSG_FIRE_LEFT, MSG_FIRE_RIGHT, MSG_FIRE_UP, MSG_FIRE_DOWN, MSG_FIRE_IDLE, MSG_FIRE_BONUS);

		mShip = new HeroActor(672, 192,
				smgr.getAtlasTexture(ATLAS, "ship"));
		// The ship starts hidden and is shown again when IDLE_LIFE_RESET finishes.
		mShip.setVisible(false);
		
		mChevron = new ChevronActor[2];
		mChevron[0] = new ChevronActor(20, 8, smgr.getAtlasTexture(ATLAS, "chevron_right"));
		addActor(mChevron[0]);
		mChevron[1] = new ChevronActor(6, 8, smgr.getAtlasTexture(ATLAS, "chevron_left"));
		addActor(mChevron[1]);

		mAlienDispatcher = new AlienDispatcher(this, mShip);

		mBulletDirection = new Vector2(0, 0);
		// Bullets are pooled: every slot is created once here, and fireBullet() reuses the ones
		// not in flight.
		mBullet = new BulletActor[AppConstants.MAX_HERO_BULLETS];
		for (int i = 0; i < AppConstants.MAX_HERO_BULLETS; i++) {
			mBullet[i] = new BulletActor(0, 0,
					smgr.getAtlasTexture(ATLAS, "bullet2"), Color.WHITE);
			addActor(mBullet[i]);
		}

		addActor(mShip);
		
		playBackgroundMusic(true);
		// Setting START last means the first rendered frame runs the full reset only after every
		// object above exists.
		mState = State.START;
	}

	@Override
	public void render(float delta) {
		// Until the deferred build finishes, the stage, HUD and state machine are all skipped.
		if (!mWorldLoaded) {
			return;
		}
		
		super.render(delta);

		mHudScreen.act(delta);
		mHudScreen.draw();

		switch (mState) {
		case START:

			((PlayHudScreen) mHudScreen).reset();
			mAlienDispatcher.reset();
			mShip.reset();
			mBonusManager.reset();
			mPowerUpManager.reset();
			mContinuousFire = MSG_FIRE_IDLE;
			mState = State.PLAY;
			mBonusMode = Bonus.NONE;
			break;

		case PLAY:

			mAlienDispatcher.update(delta);
			((PlayHudScreen) mHudScreen).checkFirePad();
			if (mJoystick) {
				((PlayHudScreen) mHudScreen).checkJoystick();
			}
			continuousFire(delta);
			checkBulletHit();
			mPowerUpManager.checkPowerup(mShip, mAlienDispatcher.isBossLevel(), delta);

			// Code 1 plays the explosion and costs a life. Code 2 skips the explosion, the sound
			// and lifeLost(), and goes straight to the respawn pause.
			int r = mAlienDispatcher.checkHeroCollisions(mShip);
			if (r == 1) {
				mShip.setVisible(false);
				removeAllBullets();
				mContinuousFire = MSG_FIRE_IDLE;
				playSoundEffect(mExplodeSound, 0.1f);
				screenShake(5, 1);
				// A false result from lifeLost() means no lives remain. That branch returns at
				// once, so bonus, level and recharge checks are skipped for this frame.
				if (!((PlayHudScreen) mHudScreen).lifeLost()) {
					mState = State.GAME_OVER_DELAY;
					mGeneralTimer = 0;
					mBonusManager.gameOver();
					mAlienDispatcher.gameOver();
					mPowerUpManager.gameOver();
					playBackgroundMusic(false);
					return;
				} else {
					mState = State.IDLE_LIFE_LOST;
					mHitSound.stop();
					mPowerUpManager.reset();
					mBonusManager.restart();
					((PlayHudScreen) mHudScreen).endBonusMode();
				}
			} else if (r == 2) {
				mState = State.IDLE_LIFE_LOST;
				mShip.setVisible(false);
				mPowerUpManager.reset();
				mBonusManager.restart();
				((PlayHudScreen) mHudScreen).endBonusMode();
			}
			mBonusManager.checkBonuses(mShip, delta);
			
			checkLevel();
			checkRecharge();
			break;

		case IDLE_LIFE_LOST:
			
			// Runs for exactly one frame: it freezes the aliens, clears the timer and held fire,
			// then hands over to the timed respawn wait.
			mAlienDispatcher.freeze();
			mGeneralTimer = 0;
			mContinuousFire = MSG_FIRE_IDLE;
			mState = State.IDLE_LIFE_RESET;
			((PlayHudScreen) mHudScreen).resetJoystick();
			
			break;

		case IDLE_LIFE_RESET:
			
			mGeneralTimer += delta;
			// Respawns once more than 2 seconds of frame time have built up, undoing slow-time and
			// bonus mode along the way.
			if (mGeneralTimer > 2) {
				mShip.reset();
				mBonusMode = Bonus.NONE;
				mAlienDispatcher.setSpeed(1.0f);
				mShip.setVisible(true);
				mPowerUpManager.reset();
				((PlayHudScreen) mHudScreen).energyRecharge();
				mBonusManager.hideBonus();
				mState = State.PLAY;
			}
			break;
			
		case GAME_OVER_DELAY:
			
			mGeneralTimer += delta;
			
			if (mGeneralTimer > 2) {
				// The state changes before gameOver() is called, so the dialog is built only once.
				mState = State.GAME_OVER;
				gameOver();
			}
			
			break;
			
		case IDLE:
			break;
			
		case GAME_OVER:
			break;
			
		}

	}

	@Override
	public boolean keyDown(int keyCode) {
		switch (keyCode) {
		case Keys.BACK:
		case Keys.ESCAPE:
			ScreenManager.getInstance().showScreen(ScreenEnum.AD, "menu");
			break;
		}
		// Returns false so the key event is not marked as consumed.
		return false;
	}

	@Override
	public boolean canScroll() {
		return false;
	}

	private void playBackgroundMusic(boolean play) {
		if (mBackgroundMusic == null) {
			return;
		}
		if (play) {
			// Music volume is a quarter of mMusicVolume. With the default 100 preference: 0.25 ×
			// 0.5 = 0.125.
			mBackgroundMusic.setVolume(0.25f * mMusicVolume);
			// Checking isPlaying() avoids restarting a track that is already playing when volume
			// changes call this again.
			if (!mBackgroundMusic.isPlaying()) {
				mBackgroundMusic.setLooping(true);
				mBackgroundMusic.play();
			}
		} else {
			mBackgroundMusic.stop();
		}
	}

	@Override
	public boolean handleMessage(Telegram msg) {
		// Handled messages return true; anything else falls to default and returns false.
		switch (msg.message) {
		
		case MSG_EXPLOSION:
			playSoundEffect(mHitSound);
			break;
		case MSG_GEM:
			((PlayHudScreen) mHudScreen).updateScore(10);
			playSoundEffect(mPickupSound);
			break;
			
		case MSG_BOSS_LEVEL:
			mBonusManager.pause();
			mPowerUpManager.pause();
			((PlayHudScreen) mHudScreen).energyRecharge();
			// falls through to end any active bonus
		case MSG_POWERUP_END:
			mBonusMode = Bonus.NONE;
			mAlienDispatcher.setSpeed(1.0f);
			mShip.setShield(false);
			mShip.setTeleport(false);
			mChevron[0].setVisible(false);
			mChevron[1].setVisible(false);
			((PlayHudScreen) mHudScreen).endBonusMode();
			break;

		case MSG_POWERUP_ABOUT_TO_END:
			mShip.flashShield();
			break;

		case MSG_POWERUP_RECHARGE:
			((PlayHudScreen) mHudScreen).energyRecharge();
			break;

		case MSG_NEW_LIFE:
			playSoundEffect(mNewLifeSound, 0.5f);
			break;

		case MSG_RIGHT:
		case MSG_LEFT:
		case MSG_UP:
		case MSG_DOWN:
		case MSG_IDLE:
			mShip.control(msg.message);
			break;

		case MSG_FIRE_LEFT:
			// The timer is set to 1.5 so that the first shot goes out on the next PLAY frame, as
			// long as BULLET_FIRE_TIMER is no more than 1.5.
			mContinuousTimer = 1.5f;
			mContinuousFire = msg.message;
			break;
			
		case MSG_FIRE_RIGHT:
			mContinuousTimer = 1.5f;
			mContinuousFire = msg.message;
			break;
			
		case MSG_FIRE_UP:
			mContinuousTimer = 1.5f;
			mContinuousFire = msg.message;
			break;
			
		case MSG_FIRE_DOWN:
			mContinuousTimer = 1.5f;
			mContinuousFire = msg.message;
			break;
			
		case MSG_FIRE_IDLE:
			mContinuousFire = MSG_FIRE_IDLE;
			break;

		case MSG_FIRE_BONUS:
			// In ALL_DIRECTIONS mode the coordinates are ignored; fire() works out each bullet's
			// start point from the ship.
			fire(0, 0);
			break;

		case MSG_BONUS:
			((PlayHudScreen) mHudScreen).updateScore(Integer.parseInt((String) msg.extraInfo));
			break;

		case MSG_POWERUP_ACTIVE:
			int powerUp = Integer.parseInt((String) msg.extraInfo);
			switch (powerUp) {
			case PowerUpManager.POWER_UP_SHIELD: //shield
				mShip.setShield(true);
				break;
			case PowerUpManager.POWER_UP_SPEED: //slow time
				mAlienDispatcher.setSpeed(0.5f);
				break;
			case PowerUpManager.POWER_UP_WEAPON: //fire in all directions
				mBonusMode = Bonus.ALL_DIRECTIONS;
				((PlayHudScreen) mHudScreen).startBonusMode();
				break;
			case PowerUpManager.POWER_UP_TELEPORT: //teleport
				mChevron[0].setVisible(true);
				mChevron[1].setVisible(true);
				mShip.setTeleport(true);
				break;
			}
			break;
			
		case MSG_CONTINUE_GAME:
			ScreenManager.getInstance().showScreen(ScreenEnum.AD, "play");
			break;
			
		case MSG_EFFECTS_VOLUME:
			// Only changes the level for later sounds; sounds already playing keep their old
			// volume.
			mEffectsVolume = Integer.parseInt((String) msg.extraInfo) / 100f;
			break;
			
		case MSG_MUSIC_VOLUME:
			mMusicVolume = Integer.parseInt((String) msg.extraInfo) / 200f;
			mBackgroundMusic.setVolume(0.25f * mMusicVolume);
			// A value of 0 stops the music. Any other value restarts it, looping, if it had
			// stopped.
			playBackgroundMusic(mMusicVolume != 0);
			break;

		case MSG_JOYSTICK:
			mJoystick = true;
			break;
			
		case MSG_BUTTONS:
			mJoystick = false;
			break;
			
		case MSG_EXIT_GAME:
			// Reuses the back-key path, so exiting after game over leads to the same screen
			// change.
			keyDown(Keys.BACK);
			break;
			
		default:
			return false;
		}
		
		return true;
	}

	private void continuousFire(float dTime) {
		// MSG_FIRE_IDLE means no continuous fire. The timer is parked at 0.5 so the check below passes at
		// once if fire resumes without a new timer value.
		if (mContinuousFire == MSG_FIRE_IDLE) {
			mContinuousTimer = AppConstants.BULLET_FIRE_TIMER;
			return;
		}
		// Adds frame time and fires only once at least BULLET_FIRE_TIMER seconds have passed, then
		// starts the count again from 0.
		mContinuousTimer += dTime;
		if (mContinuousTimer < AppConstants.BULLET_FIRE_TIMER) {
			return;
		}
		mContinuousTimer = 0;
		// Right fires from the ship's right edge, left from its left edge, up from its top and
		// down from its bottom. No shot is fired unless the HUD allows it and the
		// ship's canFire value is positive.
		switch (mContinuousFire) {
		case MSG_FIRE_RIGHT:
			if (((PlayHudScreen) mHudScreen).canFire()) {
				float lane = mShip.canFireX();
				if (lane > 0) {
					mBulletDirection.set(1, 0);
					// Coordinates on the cross axis come from canFireX()/canFireY() minus 4. The
					// HUD's fire() is told only after a shot actually goes out.
					fire(mShip.getX() + mShip.getWidth(), lane - 4);
					((PlayHudScreen) mHudScreen).fire();
				}
			}
			break;
			
		case MSG_FIRE_LEFT:
			if (((PlayHudScreen) mHudScreen).canFire()) {
				float lane = mShip.canFireX();
				if (lane > 0) {
					mBulletDirection.set(-1, 0);
					fire(mShip.getX(), lane - 4);
					((PlayHudScreen) mHudScreen).fire();
				}
			}
			break;
			
		case MSG_FIRE_UP:
			if (((PlayHudScreen) mHudScreen).canFire()) {
				float lane = mShip.canFireY();
				if (lane > 0) {
					mBulletDirection.set(0, 1);
					fire(lane - 4, mShip.getY() + mShip.getHeight());
					((PlayHudScreen) mHudScreen).fire();
				}
			}
			break;
			
		case MSG_FIRE_DOWN:
			if (((PlayHudScreen) mHudScreen).canFire()) {
				float lane = mShip.canFireY();
				if (lane > 0) {
					mBulletDirection.set(0, -1);
					fire(lane - 4, mShip.getY());
					((PlayHudScreen) mHudScreen).fire();
				}
			}
			break;
		}
	}
	
	/**
	 * Bullets read their direction from the shared mBulletDirection, so it must be set before each
	 * fireBullet() call. Bonus mode plays one laser sound for the whole spread instead of one per
	 * bullet.
	 */
	private void fire(float targetX, float targetY) {
		switch (mBonusMode) {
		case ALL_DIRECTIONS:
			mShip.prepareFireAll();
			playSoundEffect(mLaserSound);
			// UP
			if (((PlayHudScreen) mHudScreen).canFire()) {
				float lane = mShip.canFireY();
				if (lane > 0) {
					mBulletDirection.set(0, 1);
					fireBullet(lane - 4, mShip.getY() + mShip.getHeight());
				}
			}
			// LEFT
			if (((PlayHudScreen) mHudScreen).canFire()) {
				float lane = mShip.canFireX();
				if (lane > 0) {
					mBulletDirection.set(-1, 0);
					fireBullet(mShip.getX(), lane - 4);
				}
			}
			// DOWN
			if (((PlayHudScreen) mHudScreen).canFire()) {
				float lane = mShip.canFireY();
				if (lane > 0) {
					mBulletDirection.set(0, -1);
					fireBullet(lane - 4, mShip.getY());
				}
			}
			// RIGHT
			if (((PlayHudScreen) mHudScreen).canFire()) {
				float lane = mShip.canFireX();
				if (lane > 0) {
					mBulletDirection.set(1, 0);
					fireBullet(mShip.getX() + mShip.getWidth(), lane - 4);
				}
			}
			break;
		default:
			// prepareFire() gets the direction set by the caller before the bullet is launched.
			mShip.prepareFire(mBulletDirection);
			fireBullet(targetX, targetY);
			break;
		}
	}

	private void fireBullet(float targetX, float targetY) {
		// Scans all 50 slots from the one after the last used, wrapping past slot 49 to 0 and
		// skipping bullets still in flight.
		for (int n = 0; n < AppConstants.MAX_HERO_BULLETS; n++) {
			int i = (mBulletIdx + n) % AppConstants.MAX_HERO_BULLETS;
			if (mBullet[i].fired()) {
				continue;
			}
			if (mBonusMode != Bonus.ALL_DIRECTIONS) {
				playSoundEffect(mLaserSound);
			}
			mBullet[i].fire(targetX, targetY, mBulletDirection);
			mBulletIdx = i + 1;
			if (mBulletIdx >= AppConstants.MAX_HERO_BULLETS) {
				mBulletIdx = 0;
			}
			return;
		}
	}

	private void checkBulletHit() {
		for (BulletActor b : mBullet) {
			if (!b.fired()) {
				continue;
			}
			// A positive result is the points scored for hitting an alien; only a bullet that hit
			// no alien is checked against enemy bullets.
			int h = mAlienDispatcher.alienCollideWithBullet(b);
			if (h > 0) {
				((PlayHudScreen) mHudScreen).updateScore(h);
			} else {
				mAlienDispatcher.bulletCollideWithBullet(b);
			}
		}
	}

	private void checkLevel() {
		// A new level resets the ship, the aliens, the bonuses and the power-ups in the same way
		// START does, but leaves the HUD to its own newLevel() instead of reset().
		if (mAlienDispatcher.newLevel()) {
			mShip.reset();
			mAlienDispatcher.reset();
			mBonusManager.reset();
			mPowerUpManager.reset();
			((PlayHudScreen) mHudScreen).newLevel();
		}
	}

	private void checkRecharge() {
		// Since this runs every PLAY frame, checking visibility first stops a second recharge
		// pickup from being spawned while one is shown.
		if (!mPowerUpManager.rechargeVisible()) {
			if (((PlayHudScreen) mHudScreen).energyRechargeNeeded()) {
				mPowerUpManager.showRecharge(mShip);
			}
		}
	}
	
	private void playSoundEffect(Sound effect) {
		// The default volume is 0.25 of the effects level; with a 60 preference that gives 0.25 ×
		// 0.6 = 0.15.
		playSoundEffect(effect, 0.25f);
	}
	
	private void playSoundEffect(Sound effect, float volume) {
		// Stopping first restarts the sound rather than layering a new copy over one still
		// playing.
		effect.stop();
		effect.play(volume * mEffectsVolume);
	}

	private void removeAllBullets() {
		// Hides every bullet actor; whether their fired state changes depends on BulletActor.
		for (BulletActor b : mBullet) {
			b.setVisible(false);
		}
	}
	
	private void gameOver() {
		final TextField name = new TextField("", mSkin);
		name.setTextFieldFilter(new TextField.TextFieldFilter() {
			@Override
			public boolean acceptChar(TextField textField, char c) {
				// Accepts only letters, digits and spaces, up to 14 characters.
				return Character.isLetterOrDigit(c) || c == ' ';
			}
		});
		name.setMaxLength(14);
		
		final Dialog dialog = new Dialog(" Game Over", mSkin) {
			@Override
			protected void result (Object event) {
				
				// The on-screen keyboard is closed on Android before the name is read.
				if (Gdx.app.getType() == Application.ApplicationType.Android) {
					Gdx.input.setOnscreenKeyboardVisible(false);
				}
				
				String s = name.getText().trim();
				// A blank or all-space name is stored as "---".
				if (s.length() == 0) {
					s = "---";
				}
				
				((PlayHudScreen) mHudScreen).addHighScore(s);
				
				// event is the Boolean given to each button below: Play passes true (MSG_CONTINUE_GAME)
				// and Exit passes false (MSG_EXIT_GAME).
				if ((Boolean) event) {
					MessageManager.getInstance().dispatchMessage(MSG_CONTINUE_GAME);
				} else {
					MessageManager.getInstance().dispatchMessage(MSG_EXIT_GAME);
				}
				hide();
				remove();
			}
		};
		
		// A negative place means no high score. Otherwise it is zero-based, so place 0 is shown
		// through getPosition(1).
		int place = ((PlayHudScreen) mHudScreen).isHighScore();
		Table table = new Table(mSkin);
		table.pad(0);
		table.add(" ").align(Align.left).height(10);
		table.row();
		
		if (place >= 0) {
			table.add("High score! You placed " + ((PlayHudScreen) mHudScreen).getPosition(place + 1)).colspan(2).align(Align.left);
			table.row();
			table.add(" ").height(10);
			table.row();
			table.add("Name:").align(Align.left);
			table.add(name).align(Align.left).width(380);
			table.row();
			
			playSoundEffect(mHighScoreSound, 0.5f);
		} else {
			table.add("No high score this time...").align(Align.left);
			table.row();
		}
		
		table.pack();
		dialog.getContentTable().add(table).width(690f);
		// The Boolean passed with each button comes back as the event in result().
		dialog.button(" Exit ", false);
		dialog.button(" Play ", true);
		dialog.setMovable(false);
		
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			name.addListener(new FocusListener() {
				@Override
				public void keyboardFocusChanged(FocusListener.FocusEvent event, Actor actor, boolean focused) {
					super.keyboardFocusChanged(event, actor, focused);
					if (focused) {
						// On Android, while the name field has focus, the dialog moves so its top
						// sits 60 units below the top of the world.
						dialog.setPosition(dialog.getX(), getViewport().getWorldHeight() - dialog.getHeight() - 60);
					}
				}
			});
		}
		
		// Position is set after show(), once the dialog has its packed size. Example: a 690-wide
		// dialog on a 1280-wide screen gets x = round(590 / 2) = 295.
		dialog.show(this, null);
		dialog.setPosition(Math.round((AppConstants.SCREEN_WIDTH - dialog.getWidth()) / 2),
				Math.round((AppConstants.SCREEN_HEIGHT - dialog.getHeight()) / 2));
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		mHudScreen.dispose();
		// Music is stopped explicitly during teardown.
		playBackgroundMusic(false);
		if (mAlienDispatcher != null) {
			mAlienDispatcher.dispose();
		}
		mGrid.dispose();
		mSkin.dispose();
	}
}
