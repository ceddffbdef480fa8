/*
 * Displays a centred splash image that fades in over one second, then after SYVEDOR_SPLASH_DELAY
 * seconds switches to the menu screen with the "new" argument. All gesture handlers are turned
 * off, and canScroll returning false also makes the inherited mouse-wheel zoom do nothing.
 */
package au.syvedor.crossfire.main;

import static au.syvedor.crossfire.util.AppConstants.SYVEDOR_SPLASH_DELAY;
import static au.syvedor.crossfire.util.AppConstants.SCREEN_HEIGHT;
import static au.syvedor.crossfire.util.AppConstants.SCREEN_WIDTH;

import au.syvedor.crossfire.util.AbstractScreen;
import au.syvedor.crossfire.util.ScreenEnum;
import au.syvedor.crossfire.util.ScreenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Timer;

/**
 * Shows the poppy games logo.
 * 
 */
public class SyveDorScreen extends AbstractScreen {
  /**
   * Constructor.
   */
  public SyveDorScreen() {
    // Field initialisers run before this body even though the texture is declared at the end of
    // the class, so it is already loaded here.
    mSyveDorTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
  }

  /*
   * (non-Javadoc)
   * 
   * @see au.syvedor.crossfire.util.AbstractScreen#buildStage()
   */
  @Override
  public void buildStage() {
    final Image img = new Image(mSyveDorTexture);

    // Centres the image: a 512 px wide image gets x = (1280 - 512) / 2 = 384.
    img.setPosition((SCREEN_WIDTH - img.getWidth()) * 0.5f, (SCREEN_HEIGHT - img.getHeight()) * 0.5f);

    // Alpha starts at 0 so the fade-in begins fully transparent.
    img.setColor(1, 1, 1, 0f);

    img.addAction(Actions.fadeIn(1f));

    addActor(img);

    // One-shot task that moves to the menu after SYVEDOR_SPLASH_DELAY seconds (1.5).
    Timer.schedule(new Timer.Task() {
      @Override
      public void run() {
        ScreenManager.getInstance().showScreen(ScreenEnum.MENU, "new");
      }
    }, SYVEDOR_SPLASH_DELAY);
  }

  /*
   * (non-Javadoc)
   * 
   * @see au.syvedor.crossfire.util.AbstractScreen#dispose()
   */
  @Override
  public void dispose() {
    super.dispose();
    // The texture is freed separately, after the stage's own dispose.
    mSyveDorTexture.dispose();
  }

  /*
   * (non-Javadoc)
   * 
   * @see au.syvedor.crossfire.util.AbstractScreen#canScroll()
   */
  @Override
  public boolean canScroll() {
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see au.syvedor.crossfire.util.AbstractScreen#checkCameraPosition()
   */
  @Override
  public void checkCameraPosition() {
  }

  /*
   * (non-Javadoc)
   * 
   * @see au.syvedor.crossfire.util.AbstractScreen#fling(float, float, int)
   */
  @Override
  public boolean fling(final float velocityX, final float velocityY, final int button) {
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see au.syvedor.crossfire.util.AbstractScreen#pan(float, float, float, float)
   */
  @Override
  public boolean pan(final float x, final float y, final float deltaX, final float deltaY) {
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see au.syvedor.crossfire.util.AbstractScreen#zoom(float, float)
   */
  @Override
  public boolean zoom(final float initialDistance, final float distance) {
    return false;
  }

  private final Texture mSyveDorTexture = new Texture(Gdx.files.internal("gfx/syvedor.png"));
}
