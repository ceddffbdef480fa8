package au.syvedor.crossfire.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Represents the hud screen that is on top of the main game.
 * 
 */
public abstract class HudScreen extends Stage {
  /**
   * Each HUD loads its own skin and releases it in dispose().
   */
  public final Skin mSkin = new Skin(Gdx.files.internal(AppConstants.SKIN));

  /**
   * Constructor.
   * 
   * @param viewport
   * @param spriteBatch
   */
  public HudScreen(final Viewport viewport, final SpriteBatch spriteBatch) {
    super(viewport, spriteBatch);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.badlogic.gdx.scenes.scene2d.Stage#dispose()
   */
  @Override
  public void dispose() {
    super.dispose();
    // Releases the skin this HUD loaded.
    if (mSkin != null) {
      mSkin.dispose();
    }
  }

  /**
   * Builds the stage.
   */
  public abstract void buildStage();
}
