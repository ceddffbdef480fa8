/*
 * Base for game stages that are also a libGDX Screen and a gesture listener, fixing the world to a
 * 1280 x 800 FitViewport. render clears the screen, applies any camera shake around the stage's
 * act and draw, then glides the camera along any fling velocity. Input set up in show reaches the
 * HUD stage first, then this stage, then the gesture detector. Pinch zoom, pan and fling check
 * canScroll first, and mCameraZoom carries the zoom from touch-down or the end of a pinch so
 * zooming and panning scale from it.
 */
package au.syvedor.crossfire.util;

import static au.syvedor.crossfire.util.AppConstants.ENABLE_FPS;
import static au.syvedor.crossfire.util.AppConstants.FLING_TIME;
import static au.syvedor.crossfire.util.AppConstants.SCREEN_HEIGHT;
import static au.syvedor.crossfire.util.AppConstants.SCREEN_WIDTH;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.Random;

/**
 * Represents an abstract screen that is a ZStage.
 * 
 */
public abstract class AbstractScreen extends ZStage implements Screen, GestureDetector.GestureListener {
  /**
   * Bounds that pinch zoom is clamped to; scrolled does not use them.
   */
  protected float mMinZoom;
  protected float mMaxZoom;
  /**
   * Zoom that the current pinch or pan started from.
   */
  protected float mCameraZoom = 1;

  /**
   * When set before show, this HUD gets input ahead of the stage.
   */
  protected HudScreen mHudScreen;

  /**
   * Constructor.
   */
  protected AbstractScreen() {
    super(new FitViewport(SCREEN_WIDTH, SCREEN_HEIGHT, new OrthographicCamera()));
  }

  /**
   * Builds the stage.
   */
  public abstract void buildStage();

  /**
   * Checks if this screen can scroll or not.
   * 
   * @return true if it can.
   */
  public boolean canScroll() {
    return true;
  }

  /**
   * Checks the camera position.
   */
  public void checkCameraPosition() {
    // for subclasses.
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.badlogic.gdx.Screen#hide()
   */
  @Override
  public void hide() {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.badlogic.gdx.Screen#pause()
   */
  @Override
  public void pause() {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.badlogic.gdx.Screen#render(float)
   */
  @Override
  public void render(final float delta) {

    // Clear screen.
    Gdx.gl.glClearColor(0, 0, 0, 1);
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

    float shakeX = 0;
    float shakeY = 0;

    // The camera position is saved first so the shake offset applies only to this frame's draw.
    if (mShakeEnabled) {
      final Batch spriteBatch = getBatch();
      final OrthographicCamera camera = (OrthographicCamera) getCamera();

      shakeX = camera.position.x;
      shakeY = camera.position.y;

      updateShake(delta, camera);

      spriteBatch.setProjectionMatrix(camera.combined);
      camera.update();
    }

    // This calls the "act()" and "draw()" methods on the superclass.
    super.act(delta);
    super.draw();

    // Restore the camera position saved before the shake.
    if (mShakeEnabled) {
      final OrthographicCamera camera = (OrthographicCamera) getCamera();

      camera.position.x = shakeX;
      camera.position.y = shakeY;
    }

    // Fling glide: each frame the velocity loses delta of itself, about 1.7 % per frame at 60 fps,
    // and the camera moves by what remains until FLING_TIME (2 s) has passed.
    if (mTimer > 0) {
      mTimer -= delta;
      mVelocityX = mVelocityX - (mVelocityX * delta);
      mVelocityY = mVelocityY - (mVelocityY * delta);

      final OrthographicCamera camera = (OrthographicCamera) getCamera();

      camera.position.x += mVelocityX;
      camera.position.y += mVelocityY;

      // Lets subclasses clamp the camera after the move and before its matrices are rebuilt.
      checkCameraPosition();
      camera.update();
    }

    logFPS();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.badlogic.gdx.Screen#resize(int, int)
   */
  @Override
  public void resize(final int width, final int height) {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.badlogic.gdx.Screen#resume()
   */
  @Override
  public void resume() {
  }

  /**
   * Handles screen shake calling.
   * 
   * @param shakeIntensity How much to shake
   * @param shakeDuration Duration in seconds
   */
  protected void screenShake(final float shakeIntensity, final float shakeDuration) {
    // Elapsed time is reset, so a new shake replaces one in progress.
    mShakeEnabled = true;
    mShakeElapsed = 0.0f;

    mShakeDuration = shakeDuration;
    mShakeIntensity = shakeIntensity;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.badlogic.gdx.Screen#show()
   */
  @Override
  public void show() {
    // Arguments are half tap square size 20, tap interval 0.5 s, long press 2 s and max fling
    // delay 0.15 s.
    final GestureDetector gestureListener = new GestureDetector(20.0f, 0.5f, 2.0f, 0.15f, this);

    InputMultiplexer inputMux;

    // InputMultiplexer offers each event to its processors in this order and stops at the first
    // that returns true.
    if (mHudScreen != null) {
      inputMux = new InputMultiplexer(mHudScreen, this, gestureListener);
    } else {
      inputMux = new InputMultiplexer(this, gestureListener);
    }

    Gdx.input.setInputProcessor(inputMux);
  }

  /*
   * (non-Javadoc)
   * 
   * @see au.syvedor.crossfire.util.ZStage#dispose()
   */
  @Override
  public void dispose() {
    super.dispose();

    clear();
  }

  @Override
  public boolean zoom(final float initialDistance, final float distance) {
    if (!canScroll()) {
      return false;
    }

    // Spreading the fingers makes distance larger, which lowers zoom and zooms in. A 200 px change
    // in spread gives a change of 0.01 from the zoom the pinch started on.
    float newZoom = ((initialDistance - distance) / 20000.0f);
    newZoom += mCameraZoom;
    newZoom = MathUtils.clamp(newZoom, mMinZoom, mMaxZoom);

    final OrthographicCamera camera = (OrthographicCamera) getCamera();
    camera.zoom = newZoom;

    return true;
  }

  @Override
  public void pinchStop() {
    // Pan scaling after the pinch uses the zoom it ended on.
    mCameraZoom = ((OrthographicCamera) getCamera()).zoom;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.badlogic.gdx.input.GestureDetector.GestureListener#touchDown(float, float, int,
   * int)
   */
  @Override
  public boolean touchDown(final float x, final float y, final int pointer, final int button) {
    final OrthographicCamera camera = (OrthographicCamera) getCamera();

    // The zoom at touch-down becomes the base that zoom and pan scale from.
    mCameraZoom = camera.zoom;

    return false;
  }

  @Override
  public boolean tap(final float x, final float y, final int count, final int button) {
    return false;
  }

  @Override
  public boolean longPress(final float x, final float y) {
    return false;
  }

  @Override
  public boolean fling(final float velocityX, final float velocityY, final int button) {
    if (!canScroll()) {
      return false;
    }

    mTimer = FLING_TIME;
    // Fling speed is turned into a per-frame step using the current frame time and a factor of
    // 0.25; x is negated so the camera moves against the swipe.
    mVelocityY = 0.25f * velocityY * Gdx.graphics.getDeltaTime();
    mVelocityX = -0.25f * velocityX * Gdx.graphics.getDeltaTime();

    return true;
  }

  @Override
  public boolean pan(final float x, final float y, final float deltaX, final float deltaY) {
    if (!canScroll()) {
      return false;
    }

    final OrthographicCamera camera = (OrthographicCamera) getCamera();

    // Scaling by zoom keeps the drag matched to the finger: at zoom 2 a 10 px drag moves the
    // camera 20 world units; only x is negated because screen y grows downward.
    camera.translate(-deltaX * mCameraZoom, deltaY * mCameraZoom);

    getCamera().update();

    return false;
  }

  @Override
  public boolean panStop(final float x, final float y, final int pointer, final int button) {
    final OrthographicCamera camera = (OrthographicCamera) getCamera();

    mCameraZoom = camera.zoom;

    // Zeroing velocity stops any glide already in progress.
    mVelocityY = 0;
    mVelocityX = 0;

    return true;
  }

  @Override
  public boolean pinch(final Vector2 initialFirstPointer, final Vector2 initialSecondPointer, final Vector2 firstPointer,
      final Vector2 secondPointer) {
    return true;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.badlogic.gdx.InputProcessor#scrolled(int)
   */
  @Override
  public boolean scrolled(final float amountX, final float zoom) {
    if (!canScroll()) {
      return false;
    }

    final OrthographicCamera camera = (OrthographicCamera) getCamera();

    // Each wheel step changes zoom by 0.05, clamped to 0.1 to 4 rather than to mMinZoom and
    // mMaxZoom.
    final float z = camera.zoom + (zoom / 20.0f);
    camera.zoom = MathUtils.clamp(z, 0.1f, 4.0f);

    return true;
  }

  private void updateShake(final float delta, final OrthographicCamera camera) {
    if (mShakeElapsed < mShakeDuration) {
      // Strength shrinks linearly to 0 over the duration and grows with zoom: intensity 10,
      // duration 1 s, 0.5 s elapsed and zoom 1 give 5, so each axis moves up to 2.5 either way.
      final float shakeIntensity = mShakeIntensity * camera.zoom * ((mShakeDuration - mShakeElapsed) / mShakeDuration);

      final float shakeX = shakeIntensity * (mRandom.nextFloat() - 0.5f);
      final float shakeY = shakeIntensity * (mRandom.nextFloat() - 0.5f);

      camera.translate(-shakeX, -shakeY); // apply shake

      mShakeElapsed += delta;
    } else {
      // The shake switches off on the first frame past its duration, so that frame draws with no
      // offset.
      mShakeEnabled = false;
    }
  }

  private void logFPS() {
    if (ENABLE_FPS) {
      // Created lazily so no logger exists while FPS logging is off.
      if (mFPSLogger == null) {
        mFPSLogger = new FPSLogger();

      }

      mFPSLogger.log();
    }
  }

  private float mVelocityX;
  private float mVelocityY;
  /**
   * Seconds of fling glide left; render moves the camera only while this is above 0.
   */
  private float mTimer = 0;

  private final Random mRandom  = new Random();
  private FPSLogger    mFPSLogger;

  private boolean mShakeEnabled  = false;
  private float   mShakeElapsed;
  private float   mShakeDuration;
  private float   mShakeIntensity;
}
