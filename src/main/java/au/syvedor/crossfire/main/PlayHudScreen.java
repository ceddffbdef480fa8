package au.syvedor.crossfire.main;

import static au.syvedor.crossfire.util.AppConstants.ATLAS;
import static au.syvedor.crossfire.util.MessageType.*;

import au.syvedor.crossfire.actor.EnergyBarActor;
import au.syvedor.crossfire.actor.GeneralActor;
import au.syvedor.crossfire.actor.ScoreBoardActor;
import au.syvedor.crossfire.util.AppConstants;
import au.syvedor.crossfire.util.HighScores;
import au.syvedor.crossfire.util.HudScreen;
import au.syvedor.crossfire.util.ScreenManager;
import au.syvedor.crossfire.util.UIFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ai.msg.MessageManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.io.File;

public class PlayHudScreen extends HudScreen {

    private enum State {
        IDLE, REMOVED
    }

    private EnergyBarActor mEnergyBar;
    private Touchpad mTouchPadDirn;
    private Touchpad mFirePad;
    private ScoreBoardActor mScore;
    private GeneralActor mLives[];
    private HighScores mHighScores;

    private ImageButton mDirnButton[];

    private Texture mTouchPadBackTexture;
    private Texture mTouchPadKnobTexture;

    private Texture mFirePadBackTexture;
    private Texture mFirePadKnobTexture;

    // control data
    private boolean mJoystick = true;
    /**
     * This is the last direction message sent. It starts at MSG_IDLE, the released value, so
     * nothing is dispatched until the pad first moves.
     */
    private int mJoystickMsg = MSG_IDLE;
    /**
     * This is the last fire message sent. It starts at MSG_FIRE_IDLE, the untouched value.
     */
    private int mFireMsg = MSG_FIRE_IDLE;
    private int mShotCount = 25;
    private int mNewLifeScore = 0;
    /**
     * Index 0 of mLives is never shown. With 3 lives, icons 1 and 2 are visible, and with 1 life
     * none are.
     */
    private int mNumberOfLives = 3; // minus 1 -  as first one not shown
    private State mState = State.IDLE;

    private MessageManager mMessageManager;

    public PlayHudScreen(final Viewport viewport, final SpriteBatch batch) {
        super(viewport, batch);
    }

    @Override
    public void buildStage() {

        final ScreenManager screenManager = ScreenManager.getInstance();

        // get message manager instance
        mMessageManager = MessageManager.getInstance();

        final Preferences prefs = Gdx.app.getPreferences("cf_properties");

        final boolean leftHand = prefs.getBoolean("left_hand", false);

        // Both control sets are built before the saved choice is applied, because
        // setButtonControls and setJoystickControls toggle both. mMessageManager must already be
        // set, since they dispatch MSG_JOYSTICK and MSG_BUTTONS.
        buildDirectionJoystick(leftHand);

        // add touch buttons for direction control
        buildDirectionControls(screenManager, leftHand);

        // work out what controls user is using
        final int inputControl = prefs.getInteger("input_control", 1);
        // A value of 1, which is also the default, selects the buttons. Any other value selects
        // the joystick.
        if (inputControl == 1) {
            setButtonControls();
        } else {
            setJoystickControls();
        }

        // Joystick for firing
        mFirePadBackTexture = new Texture(Gdx.files.internal("gfx" + File.separator + "firebase4.png"));
        mFirePadKnobTexture = new Texture(Gdx.files.internal("gfx" + File.separator + "fireknob.png"));

        final Skin skinFire = new Skin();
        skinFire.add("touchBackground", mFirePadBackTexture);
        skinFire.add("touchKnob", mFirePadKnobTexture);

        final Touchpad.TouchpadStyle touchpadStyleFire = new Touchpad.TouchpadStyle();
        touchpadStyleFire.background = skinFire.getDrawable("touchBackground");
        touchpadStyleFire.knob = skinFire.getDrawable("touchKnob");

        // The 10 is the Touchpad dead-zone radius in pixels.
        mFirePad = new Touchpad(10, touchpadStyleFire);
        mFirePad.setBounds(15, 60, 180, 180);
        // This overrides the position given to setBounds, so only the 180 by 180 size is kept. The
        // fire pad sits on the opposite side to the direction controls.
        mFirePad.setPosition(leftHand ? 0 : 618, 46);
        addActor(mFirePad);

        // energy bar
        final float energyY = AppConstants.SCREEN_HUD_HEIGHT - 30;
        // The bar starts with mShotCount shots, which is 25 on the first build.
        mEnergyBar = new EnergyBarActor(310, energyY, mShotCount, screenManager.getAtlasTexture(ATLAS, "health_bar"));
        addActor(mEnergyBar);

        // lives count
        float lifeX = 330;
        final float lifeY = 10;
        // Three icons are created, but index 0 is hidden for good, so at most two are ever shown.
        mLives = new GeneralActor[3];
        for (int i = 0; i < mLives.length; i++) {
            mLives[i] = new GeneralActor(lifeX, lifeY, screenManager.getAtlasTexture(ATLAS, "hero_life"), 0);
            mLives[i].setScale(0.5f);
            addActor(mLives[i]);
            lifeX += 35;
        }
        mLives[0].setVisible(false);

        // score and high score
        mScore = new ScoreBoardActor(406.0f, AppConstants.SCREEN_HUD_HEIGHT - 22);
        addActor(mScore);

        // high score
        mHighScores = new HighScores();
        mScore.setHighScore(mHighScores.getTopScore());

        // exit button
        final GeneralActor exitButton = new GeneralActor(762, AppConstants.SCREEN_HUD_HEIGHT - 38, screenManager.getAtlasTexture(ATLAS, "back"), 0);
        addActor(exitButton);
        // The exit message is dispatched directly, so it is sent whatever the state.
        exitButton.addListener(
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        mMessageManager.dispatchMessage(MSG_EXIT_GAME);
                    }
                });
    }

    private void buildDirectionJoystick(final boolean leftHand) {
        // Joystick for direction
        mTouchPadBackTexture = new Texture(Gdx.files.internal("gfx" + File.separator + "joystickbase4.png"));
        mTouchPadKnobTexture = new Texture(Gdx.files.internal("gfx" + File.separator + "joystickknob4.png"));

        final Skin skinTouch = new Skin();
        skinTouch.add("touchBackground", mTouchPadBackTexture);
        skinTouch.add("touchKnob", mTouchPadKnobTexture);

        final Touchpad.TouchpadStyle touchpadStyle = new Touchpad.TouchpadStyle();
        touchpadStyle.background = skinTouch.getDrawable("touchBackground");
        touchpadStyle.knob = skinTouch.getDrawable("touchKnob");

        mTouchPadDirn = new Touchpad(10, touchpadStyle);
        mTouchPadDirn.setBounds(15, 60, 156, 156);
        mTouchPadDirn.setVisible(false);

        // Left-handed mode mirrors the direction joystick to the right edge.
        mTouchPadDirn.setPosition(leftHand ? 632 : 15,
                60);
        addActor(mTouchPadDirn);
    }

    private void buildDirectionControls(final ScreenManager screenManager, final boolean leftHand) {

        mDirnButton = new ImageButton[4];

        // Layout from the starting x: left at x, right at x+106, up and down at x+53 and 50 above
        // and below y.
        float x = leftHand ? 632 : 12;
        final float y = 110;
        mDirnButton[0] = UIFactory.createButton(screenManager.getAtlasTexture(ATLAS, "left_button2"),
                screenManager.getAtlasTexture(ATLAS, "left_button2"));
        mDirnButton[0].setPosition(x, y);
        // The direction is held while a pointer is over the button. Leaving it sends MSG_IDLE, the
        // stop value.
        mDirnButton[0].addListener(
                new InputListener() {
                    @Override
                    public void enter(final InputEvent event,
                                      final float x,
                                      final float y,
                                      final int pointer,
                                      final Actor fromActor) {
                        dispatchMessage(MSG_LEFT);
                    }

                    @Override
                    public void exit(final InputEvent event,
                                     final float x,
                                     final float y,
                                     final int pointer,
                                     final Actor fromActor) {
                        dispatchMessage(MSG_IDLE);
                    }
                });
        mDirnButton[0].setVisible(false);
        addActor(mDirnButton[0]);

        x += 50;
        mDirnButton[1] = UIFactory.createButton(screenManager.getAtlasTexture(ATLAS, "right_button2"),
                screenManager.getAtlasTexture(ATLAS, "right_button2"));
        mDirnButton[1].setPosition(x + 50 + 6, y);
        mDirnButton[1].addListener(
                new InputListener() {
                    @Override
                    public void enter(final InputEvent event,
                                      final float x,
                                      final float y,
                                      final int pointer,
                                      final Actor fromActor) {
                        dispatchMessage(MSG_RIGHT);
                    }

                    @Override
                    public void exit(final InputEvent event,
                                     final float x,
                                     final float y,
                                     final int pointer,
                                     final Actor fromActor) {
                        dispatchMessage(MSG_IDLE);
                    }
                });
        mDirnButton[1].setVisible(false);
        addActor(mDirnButton[1]);

        x += 3;
        mDirnButton[2] = UIFactory.createButton(screenManager.getAtlasTexture(ATLAS, "up_button2"),
                screenManager.getAtlasTexture(ATLAS, "up_button2"));
        mDirnButton[2].setPosition(x, y + 50);
        mDirnButton[2].addListener(
                new InputListener() {
                    @Override
                    public void enter(final InputEvent event,
                                      final float x,
                                      final float y,
                                      final int pointer,
                                      final Actor fromActor) {
                        dispatchMessage(MSG_UP);
                    }

                    @Override
                    public void exit(final InputEvent event,
                                     final float x,
                                     final float y,
                                     final int pointer,
                                     final Actor fromActor) {
                        dispatchMessage(MSG_IDLE);
                    }
                });
        mDirnButton[2].setVisible(false);
        addActor(mDirnButton[2]);

        mDirnButton[3] = UIFactory.createButton(screenManager.getAtlasTexture(ATLAS, "down_button2"),
                screenManager.getAtlasTexture(ATLAS, "down_button2"));
        mDirnButton[3].setPosition(x, y - 50);
        mDirnButton[3].addListener(
                new InputListener() {
                    @Override
                    public void enter(final InputEvent event,
                                      final float x,
                                      final float y,
                                      final int pointer,
                                      final Actor fromActor) {
                        dispatchMessage(MSG_DOWN);
                    }

                    @Override
                    public void exit(final InputEvent event,
                                     final float x,
                                     final float y,
                                     final int pointer,
                                     final Actor fromActor) {
                        dispatchMessage(MSG_IDLE);
                    }
                });
        mDirnButton[3].setVisible(false);
        addActor(mDirnButton[3]);
    }

    public void setJoystickControls() {
        mTouchPadDirn.setVisible(true);
        mJoystick = true;

        mMessageManager.dispatchMessage(MSG_JOYSTICK);

        // hide buttons
        for (ImageButton dirnButton : mDirnButton) {
            dirnButton.setVisible(false);
            dirnButton.setDisabled(true);
        }
    }

    public void setButtonControls() {
        mJoystick = false;
        mTouchPadDirn.setVisible(false);

        mMessageManager.dispatchMessage(MSG_BUTTONS);

        // show buttons
        for (ImageButton dirnButton : mDirnButton) {
            dirnButton.setVisible(true);
            dirnButton.setDisabled(false);
        }
    }

    public void checkJoystick() {

        // take into account four sections
        int dirnMsg = MSG_IDLE;
        if (mTouchPadDirn.isTouched()) {
            final float xPercent = mTouchPadDirn.getKnobPercentX();
            final float yPercent = mTouchPadDirn.getKnobPercentY();

            // The stronger axis wins. A tie, such as 0.5 and 0.5, goes to the vertical branch
            // because the test is a strict greater-than. For example, x 0.8 and y -0.3 is
            // horizontal with positive x, so MSG_RIGHT is sent.
            if (Math.abs(xPercent) > Math.abs(yPercent)) {
                if (xPercent > 0) {
                    dirnMsg = MSG_RIGHT;
                } else {
                    dirnMsg = MSG_LEFT;
                }
            } else {
                if (yPercent > 0) {
                    dirnMsg = MSG_UP;
                } else {
                    dirnMsg = MSG_DOWN;
                }
            }
        }

        // only send when the direction changes
        if (dirnMsg != mJoystickMsg) {
            dispatchMessage(dirnMsg);   // send quadrant message
            mJoystickMsg = dirnMsg;
        }
    }

    public void checkFirePad() {

        int fireMsg = MSG_FIRE_IDLE;
        if (mFirePad.isTouched()) {
            final float xPercent = mFirePad.getKnobPercentX();
            final float yPercent = mFirePad.getKnobPercentY();
            final float plimit = 0.7f;

            final float pyMax = Math.abs(yPercent * plimit);
            final float pxMax = Math.abs(xPercent * plimit);

            // A fire direction needs its own axis past 0.4 and the other axis within 70% of it.
            // With x at 0.6, y must lie in (-0.42, 0.42) to send MSG_FIRE_RIGHT. With x 0.6 and y
            // 0.5 neither test passes (0.6 is not below 0.35), so diagonals stay at MSG_FIRE_IDLE.
            if (xPercent > 0.4f && yPercent < pxMax && yPercent > -pxMax) {
                fireMsg = MSG_FIRE_RIGHT;
            } else if (xPercent < -0.4f && yPercent < pxMax && yPercent > -pxMax) {
                fireMsg = MSG_FIRE_LEFT;
            } else if (yPercent > 0.4f && xPercent > -pyMax && xPercent < pyMax) {
                fireMsg = MSG_FIRE_UP;
            } else if (yPercent < -0.4f && xPercent > -pyMax && xPercent < pyMax) {
                fireMsg = MSG_FIRE_DOWN;
            }
        }

        // only send when the fire direction changes
        if (fireMsg != mFireMsg) {
            dispatchMessage(fireMsg);
            mFireMsg = fireMsg;
        }
    }

    /**
     * Returns false once the count reaches zero.
     */
    public boolean lifeLost() {
        --mNumberOfLives;

        // display lives left on screen
        displayLives();

        // return that there are lives still left
        return mNumberOfLives != 0;
    }

    private void newLife() {
        // only dispatch life and increment life count if not already got 3 lives
        if (mNumberOfLives < 3) {
            mMessageManager.dispatchMessage(MSG_NEW_LIFE);

            ++mNumberOfLives;
            // display lives left on screen
            displayLives();
        }

    }

    /**
     * Index 0 is left as buildStage set it, hidden. For example, mNumberOfLives 2 shows only
     * mLives[1].
     */
    private void displayLives() {
        // switch all off
        for (int index = 1; index < mLives.length; index++) {
            mLives[index].setVisible(false);
        }

        // then switch on those to keep
        for (int index = 1; index < mNumberOfLives; index++) {
            mLives[index].setVisible(true);
        }
    }

    public void fire() {
        mEnergyBar.useEnergy();
    }

    public boolean canFire() {
        return mEnergyBar.hasEnergy();
    }

    public boolean energyRechargeNeeded() {
        return mEnergyBar.rechargeNeeded();
    }

    public void energyRecharge() {
        mEnergyBar.recharge();
    }

    public void energyResetUse() {
        // Shots per recharge drop by 5 each call, with a floor of 15: 25, then 20, then 15, then
        // 15.
        mShotCount = mShotCount - 5;

        if (mShotCount < 15) {
            mShotCount = 15;
        }
        mEnergyBar.resetEnergyUse(mShotCount);
    }

    public void updateScore(final int points) {

        mScore.update(points);

        // add points to new life score
        mNewLifeScore += points;

        // check for new life award
        if (mNewLifeScore >= AppConstants.NEW_LIFE_SCORE) {
            newLife();

            // subtract 5,000 points from accumulator
            mNewLifeScore -= AppConstants.NEW_LIFE_SCORE;
        }

    }

    public void newLevel() {
        mScore.newLevel();
        mEnergyBar.recharge();
        energyResetUse();
    }

    public void startBonusMode() {
    }

    public void endBonusMode() {
    }

    public int isHighScore() {
        return mHighScores.isNewHighScore(mScore.getScore());
    }

    /**
     * Add new high score to score table
     *
     * @param initials the entered initials.
     */
    public void addHighScore(final String initials) {
        mHighScores.addHighScore(mScore.getScore(), initials);
    }

    /**
     * MSG_FIRE_IDLE is never produced by checkJoystick, so the next check always dispatches its
     * direction, even if it matches the one sent before. This only applies in joystick mode.
     */
    public void resetJoystick() {
        if (mJoystick) {
            mJoystickMsg = MSG_FIRE_IDLE;
        }
    }

    /**
     * Lives and energy are restored, but the energy bar gets whatever mShotCount earlier levels
     * have reduced it to.
     */
    public void reset() {
        mScore.reset();

        // energy bars
        mEnergyBar.recharge();
        mEnergyBar.resetEnergyUse(mShotCount);

        // ship data
        mNumberOfLives = 3;
        for (int i = 1; i < mLives.length; i++) {
            mLives[i].setVisible(true);
        }

        mState = State.IDLE;
    }

    /**
     * Input messages go through here so they are dropped once dispose has set REMOVED. The exit
     * button and the MSG_JOYSTICK/MSG_BUTTONS control-mode messages call the manager directly and
     * skip this check.
     */
    private void dispatchMessage(final int message) {
        if (mState == State.IDLE) {
            mMessageManager.dispatchMessage(message);
        }
    }

    /**
     * Any value other than 1 to 3 gets "th.", so 0 gives "0th.".
     */
    public String getPosition(final int pos) {
        String result = "";
        switch (pos) {
            case 1:
                result = "1st.";
                break;
            case 2:
                result = "2nd.";
                break;
            case 3:
                result = "3rd.";
                break;
            default:
                result = pos + "th.";
        }
        return result;
    }


    /**
     * After dispose has set REMOVED, actors are no longer updated.
     */
    @Override
    public void act(final float deltaTime) {
        if (mState != State.REMOVED) {
            super.act(deltaTime);
        }
    }


    @Override
    public void dispose() {
        super.dispose();

        if (mScore != null) {
            mScore.dispose();
        }
        // Setting REMOVED here stops act from updating and makes dispatchMessage drop input. The
        // four textures created in this class are released here.
        mState = State.REMOVED;

        if (mTouchPadBackTexture != null) {
            mTouchPadBackTexture.dispose();
        }
        if (mTouchPadKnobTexture != null) {
            mTouchPadKnobTexture.dispose();
        }

        if (mFirePadBackTexture != null) {
            mFirePadBackTexture.dispose();
        }
        if (mFirePadKnobTexture != null) {
            mFirePadKnobTexture.dispose();
        }
    }
}
