package au.syvedor.crossfire.actor;

import static au.syvedor.crossfire.util.AppConstants.Z_INDEX_EXPLOSION;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Represents a hit explosion
 */
public class ExplosionActor extends AnimatedActor {

  /**
   * Constructor
   *
   * @param x       x coord
   * @param y       y coord
   * @param texture texture to use
   */
  public ExplosionActor(float x, float y, TextureRegion texture) {
    // split out the animation from the texture
    TextureRegion[][] frames = texture.split(texture.getRegionWidth() / 5, texture.getRegionHeight() / 5);
    // A 5 x 5 sheet gives 25 frames. At 0.05 s each, one play lasts 1.25 s.
    TextureRegion[] explodeFrames = new TextureRegion[frames.length * frames[0].length];

    int currentFrame = 0;
    for (var row : frames) {
      for (var textureRegion : row) {
        explodeFrames[currentFrame++] = new TextureRegion(textureRegion);
      }
    }

    mAnimation = new Animation<>(0.05f, explodeFrames);
    // NORMAL plays once, so isAnimationFinished() can become true and act() hides the explosion.
    mAnimation.setPlayMode(Animation.PlayMode.NORMAL);
    setAnimation(mAnimation);

    setPosition(x, y);
    setVisible(false);
    // Origin at the corner, so scaling grows from the bottom-left rather than around the centre.
    setOrigin(0.0f, 0.0f);
    setZIndex(Z_INDEX_EXPLOSION);
  }

  /**
   * Display the explosion at the supplied location
   *
   * @param x location
   * @param y location
   */
  public void display(float x, float y) {
    display(x, y, 1.0f);
  }

  /**
   * Display the explosion at the supplied location with the specified scale factor.
   *
   * @param x     x location
   * @param y     y location
   * @param scale the scale factor
   */
  public void display(float x, float y, float scale) {
    setScale(scale);
    // Without rewinding, a replayed explosion would already count as finished and be hidden on the
    // next act().
    resetStateTime();

    // The frame's corner is placed 32 units left of and below the requested point.
    setPosition(x - 32f, y - 32f);
    setVisible(true);

    // reset the mode to normal
    mAnimation.setPlayMode(Animation.PlayMode.NORMAL);
    animate(true);
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    // Hides the explosion once its single play has ended.
    if (isAnimationFinished()) {
      setVisible(false);
    }
  }

}
