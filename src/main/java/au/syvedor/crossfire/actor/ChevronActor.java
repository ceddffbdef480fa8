package au.syvedor.crossfire.actor;

import static au.syvedor.crossfire.util.AppConstants.TILE_WIDTH_HEIGHT;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * The chevron that displays when auto-fire is enabled.
 */
public class ChevronActor extends AnimatedActor {

  /**
   * Constructor
   *
   * @param x       x position
   * @param y       y position
   * @param texture texture region
   */
  public ChevronActor(float x, float y, TextureRegion texture) {
    // The strip is cut into three equal-width frames in a single row; the loops below copy them
    // row by row into one frame array.
    TextureRegion[][] textureFrames = texture.split(texture.getRegionWidth() / 3, texture.getRegionHeight());
    TextureRegion[] chevronFrames = new TextureRegion[textureFrames.length * textureFrames[0].length];

    // create a new animation
    int frameCounter = 0;
    for (var textureRegions : textureFrames) {
      for (int frameXCounter = 0; frameXCounter < textureFrames[0].length; ++frameXCounter) {
        chevronFrames[frameCounter++] = new TextureRegion(textureRegions[frameXCounter]);
      }
    }

    // assign the animation
    mAnimation = new Animation<>(0.1f, chevronFrames);
    mAnimation.setPlayMode(Animation.PlayMode.LOOP);
    setAnimation(mAnimation);
    animate(true);

    mHalfHeight = getHeight() * 0.5f;
    mHalfWidth = getWidth() * 0.5f;

    // Arguments are grid cells of 48 screen units, so (7, 8) places the chevron at (336, 384).
    setPosition(x * TILE_WIDTH_HEIGHT, y * TILE_WIDTH_HEIGHT);
    // Starts hidden; it is shown only while auto-fire is enabled.
    setVisible(false);
  }

}
