package au.syvedor.crossfire.actor;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Polygon;

/**
 * An actor drawn from an animation, with collision bounds
 */
public class AnimatedActor extends ZActor {

  /**
   * The animation; subclasses create it and hand it to setAnimation()
   */
  protected Animation<TextureRegion> mAnimation;

  /**
   * Half the actor height
   */
  protected float mHalfHeight;

  /**
   * Half the actor width
   */
  protected float mHalfWidth;

  /**
   * Time into the animation, in seconds
   */
  private float mStateTime;

  /**
   * Does the animation time run?
   */
  private boolean mAnimate;

  /**
   * Used for bounding the sprite
   */
  private Polygon mBounds;

  /**
   * The object id
   */
  private int mId;

  /**
   * Assign the animation and size the actor from its first frame.
   *
   * @param animation the animation
   */
  public void setAnimation(Animation<TextureRegion> animation) {
    mAnimation = animation;

    TextureRegion frame = animation.getKeyFrame(0f);
    setSize(frame.getRegionWidth(), frame.getRegionHeight());
    setOrigin(getWidth() * 0.5f, getHeight() * 0.5f);
  }

  /**
   * Run or stop the animation's time
   *
   * @param animate true to run it
   */
  public void animate(boolean animate) {
    mAnimate = animate;
  }

  /**
   * Rewind the animation to its first frame
   */
  public void resetStateTime() {
    mStateTime = 0f;
  }

  /**
   * @return true once an animation that plays once (NORMAL or REVERSED) has played through; a
   * looping one never finishes
   */
  public boolean isAnimationFinished() {
    if (mAnimation == null) {
      return false;
    }
    Animation.PlayMode playMode = mAnimation.getPlayMode();
    return (playMode == Animation.PlayMode.NORMAL || playMode == Animation.PlayMode.REVERSED) && mAnimation.isAnimationFinished(mStateTime);
  }

  @Override
  public void act(float delta) {
    super.act(delta);

    if (mAnimate) {
      mStateTime += delta;
    }
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    if (mAnimation == null) {
      return;
    }

    batch.setColor(getColor());
    batch.draw(mAnimation.getKeyFrame(mStateTime), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
  }

  /**
   * Get the bounds of this actor for collision detection, as GeneralActor's.
   *
   * @return the polygon for collision detection
   */
  protected Polygon getBounds() {
    if (mBounds == null) {
      mBounds = new Polygon(new float[]{0.0f, 0.0f, getWidth() - 2.0f, 0.0f, getWidth() - 2.0f, getHeight() - 2.0f, 0.0f, getHeight() - 2.0f});
      mBounds.setOrigin(getWidth() * 0.5f, getHeight() * 0.5f);
    }

    mBounds.setPosition(getX(), getY());
    return mBounds;
  }

  /**
   * Set the id of this object
   *
   * @param id the object id
   */
  public void setId(int id) {
    mId = id;
  }

  /**
   * @return the object id
   */
  public int getId() {
    return mId;
  }

  /**
   * @return the x coordinate of the actor's centre
   */
  public float getCenterX() {
    return getX() + mHalfWidth;
  }

  /**
   * @return the y coordinate of the actor's centre
   */
  public float getCenterY() {
    return getY() + mHalfHeight;
  }
}
