package au.syvedor.crossfire.actor;

import static au.syvedor.crossfire.util.AppConstants.MAX_Z_INDEX;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;

/**
 * A textured actor with collision bounds and a timer
 */
public class GeneralActor extends ZActor {

  private TextureRegion mTextureRegion;

  /**
   * Used for bounding the sprite
   */
  private Polygon mBounds;

  /**
   * The aim-n-fire timer
   */
  private float mTimer;

  /**
   * Half the actor height
   */
  protected float mHalfHeight;

  /**
   * Half the actor width
   */
  protected float mHalfWidth;

  /**
   * The object id
   */
  private int mId;

  /**
   * Public constructor.
   *
   * @param x        x position
   * @param y        y position
   * @param texture  texture in the texture atlas
   * @param rotation the rotation (degrees)
   */
  public GeneralActor(float x, float y, TextureRegion texture, float rotation) {
    // Sets size and origin first, so the rotation below turns about the texture's centre.
    loadTexture(texture);

    setPosition(x, y);
    setRotation(rotation);

    mTimer = 0f;
  }

  /**
   * Assign the texture asset.
   *
   * @param texture the texture from the texture atlas
   */
  public void loadTexture(TextureRegion texture) {
    mTextureRegion = texture;

    setWidth(texture.getRegionWidth());
    setHeight(texture.getRegionHeight());
    setOrigin(texture.getRegionWidth() * 0.5f, texture.getRegionHeight() * 0.5f);

    // Each texture load resets the z-index to 2.
    setZIndex(MAX_Z_INDEX);

    // These halves are cached here and feed getCenterX/getCenterY. Later size changes are not
    // reflected unless they are recomputed.
    mHalfHeight = getHeight() * 0.5f;
    mHalfWidth = getWidth() * 0.5f;
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    batch.setColor(getColor());
    // The actor's colour tints the batch, and it is drawn scaled and rotated about the origin;
    // parentAlpha is not applied.
    batch.draw(mTextureRegion, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
  }

  /**
   * Get the bounds of this actor for collision detection. This returns a polygon.
   *
   * @return the polygon for collision detection
   */
  protected Polygon getBounds() {
    if (mBounds == null) {
      // Built once from the size at the first call and inset 2 units on each axis, e.g. 48 x 48
      // becomes 46 x 46. No rotation is ever set, so it stays axis-aligned.
      mBounds = new Polygon(new float[]{0.0f, 0.0f, getWidth() - 2.0f, 0.0f, getWidth() - 2.0f, getHeight() - 2.0f, 0.0f, getHeight() - 2.0f});
      mBounds.setOrigin(getWidth() * 0.5f, getHeight() * 0.5f);
    }

    // The same polygon is moved to the current position on every call. A caller holding it sees it
    // change.
    mBounds.setPosition(getX(), getY());
    return mBounds;
  }

  /**
   * Check if we are colliding with the other actor
   *
   * @param heroActor The actor we are colliding with
   * @return true if we are, false otherwise
   */
  public boolean collides(HeroActor heroActor) {
    // Hidden actors never collide. The hero's own visibility is not checked here.
    return isVisible() && Intersector.overlapConvexPolygons(getBounds(), heroActor.getBounds());
  }

  /**
   * Reset the aim in n fire timer to 0 seconds
   */
  public void resetTimer() {
    mTimer = 0f;
  }

  /**
   * Update the timer with the supplied delta
   *
   * @param delta how much time has passed
   * @return mTimer aim-n-fire timer
   */
  public float updateTimer(float delta) {
    // Accumulates until resetTimer() is called; callers compare the total against their own
    // thresholds.
    mTimer += delta;

    return mTimer;
  }

  /**
   * Get the aim-n-fire timer
   *
   * @return timer
   */
  public float getTimer() {
    return mTimer;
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
   * Return the mId of this object
   *
   * @return the stored mId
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
