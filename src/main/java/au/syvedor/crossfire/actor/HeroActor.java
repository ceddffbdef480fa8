package au.syvedor.crossfire.actor;

import static au.syvedor.crossfire.util.AppConstants.ATLAS;
import static au.syvedor.crossfire.util.AppConstants.TILE_HALF_WIDTH_HEIGHT;
import static au.syvedor.crossfire.util.AppConstants.TILE_WIDTH_HEIGHT;

import au.syvedor.crossfire.util.MessageType;
import au.syvedor.crossfire.util.ScreenManager;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * The hero's ship.
 */
public class HeroActor extends AnimatedActor {

  /**
   * Maximum x position
   */
  private static final float MAX_X = 864f;

  /**
   * Maximum y position
   */
  private static final float MAX_Y = 576f;

  /**
   * Minimum x position
   */
  private static final float MIN_X = 384f;

  /**
   * Minimum y position
   */
  private static final float MIN_Y = 192f;

  /**
   * Minimum chevron x position ( fudge factor)
   */
  private static final float MIN_CHEVRON_X = 336f;

  /**
   * Maximum chevron x position (another fudge factor)
   */
  private static final float MAX_CHEVRON_X = 912f;

  /**
   * Y position for the chevrons
   */
  private static final float CHEVRON_Y = 384f;

  /**
   * Speed
   */
  private static final float SPEED = 4f;

  /**
   * Direction code: move right
   */
  private static final int DIRECTION_RIGHT = MessageType.MSG_RIGHT;

  /**
   * Direction code: move left
   */
  private static final int DIRECTION_LEFT = MessageType.MSG_LEFT;

  /**
   * Direction code: move up
   */
  private static final int DIRECTION_UP = MessageType.MSG_UP;

  /**
   * Direction code: move down
   */
  private static final int DIRECTION_DOWN = MessageType.MSG_DOWN;

  /**
   * Direction code: stop
   */
  private static final int DIRECTION_NONE = MessageType.MSG_IDLE;

  /**
   * Current ship direction
   */
  private int mShipDirection = DIRECTION_NONE;


  /**
   * The starting location of the ship in screen units
   */
  private final Vector2 mStartXY = new Vector2(0, 0);

  /**
   * The ships target grid coordinates
   */
  private final Vector2 mTargetGridXY = new Vector2(0, 0);

  /**
   * The ships current grid coordinates
   */
  private final Vector2 mCurrentGridXY = new Vector2(0, 0);

  /**
   * Can we teleport?
   */
  private boolean mTeleport = false;

  /**
   * The ship target angle if rotating
   */
  private float mTargetAngle = 0f;

  /**
   * The increment amount of the current rotation animation
   */
  private float mTargetAngleIncrement = 1f;

  /**
   * The location the ship needs to move the x axis to.
   * If the destination x location has not been reached yet, this is the next x position
   * in screen units.
   * If the ship has already reached the destination x location, this is the
   * actual position in screen units.
   */
  private float mShipTargetX;

  /**
   * The location the ship needs to move the y axis to.
   * If the destination y location has not been reached yet, this is the next y position
   * in screen units.
   * If the ship has already reached the destination y location, this is the
   * actual position in screen units.
   */
  private float mShipTargetY;

  /**
   * Movement per frame on the x axis
   */
  private float mShipDirectionX;

  /**
   * Movement per frame on the y axis
   */
  private float mShipDirectionY;

  /**
   * The shield for the hero's ship.
   */
  private final Sprite mShield;

  /**
   * Is the shield currently displayed?
   */
  private boolean mShieldVisible;

  /**
   * Has the shield collectible item been collected?
   */
  private boolean mShieldEnabled;

  /**
   * Timer used for displaying the shield
   */
  private float mShieldFlashTimer;

  /**
   * Timer used for rotating the shield
   */
  private float mShieldRotTimer;

  /**
   * Constructor
   *
   * @param x      x position
   * @param y      y position
   * @param texture texture
   */
  public HeroActor(float x, float y, TextureRegion texture) {
    // split out the actor from the atlas
    TextureRegion[][] frames = texture.split(texture.getRegionWidth() / 6, texture.getRegionHeight());
    // Six equal-width frames in one row.
    TextureRegion[] flyFrames = new TextureRegion[frames.length * frames[0].length];

    // load the individual frames and create the animation
    int currentImage = 0;
    for (TextureRegion[] textureRegions : frames) {
      for (int frameXCounter = 0; frameXCounter < frames[0].length; ++frameXCounter) {
        flyFrames[currentImage++] = new TextureRegion(textureRegions[frameXCounter]);
      }
    }

    // add the animation to the actor
    mAnimation = new Animation<>(0.035f, flyFrames);
    // NORMAL plays the flight animation once. prepareFire and prepareFireAll rewind it with
    // resetStateTime().
    mAnimation.setPlayMode(Animation.PlayMode.NORMAL);
    setAnimation(mAnimation);
    animate(true);

    mHalfHeight = getHeight() * 0.5f;
    mHalfWidth = getWidth() * 0.5f;

    // Centred origin, so ship rotation turns about its middle.
    setOrigin(mHalfWidth, mHalfHeight);

    // set the starting location
    mShipTargetX = x;
    mShipTargetY = y;
    mShipDirectionX = 0f;
    mShipDirectionY = 0f;
    mStartXY.set(x, y);

    // x is truncated before dividing, so this grid value can be fractional, e.g. x = 400 gives
    // 8.33.
    mCurrentGridXY.set((int) (x) / TILE_WIDTH_HEIGHT, (int) (y) / TILE_WIDTH_HEIGHT);
    mTargetGridXY.set(mCurrentGridXY);

    mShield = new Sprite(ScreenManager.getInstance().getAtlasTexture(ATLAS, "hero_shield"));
    mShield.setOriginCenter();
    mShieldEnabled = false;
    mShieldFlashTimer = 0f;
    mShieldRotTimer = 0f;
  }

  /**
   * Enable the hero's shield?
   *
   * @param enable set true if enabling the shield, false otherwise
   */
  public void setShield(boolean enable) {
    mShieldEnabled = enable;
    mShieldFlashTimer = 0f;
    // Shows the shield solid at once; the cleared flash timer keeps act() from toggling it.
    mShieldVisible = true;
  }

  /**
   * Can we teleport?
   *
   * @param canTeleport set true if we can, false otherwise
   */
  public void setTeleport(boolean canTeleport) {
    mTeleport = canTeleport;
  }

  /**
   * Do we currently have our shield active?
   *
   * @return true if we are, false otherwise
   */
  public boolean shieldEnabled() {
    return mShieldEnabled;
  }

  /**
   * Flash the shield to indicate it activated
   */
  public void flashShield() {
    if (mShieldEnabled) {
      // Starts the on/off flashing in act(); ignored while no shield is enabled.
      mShieldFlashTimer = 0.05f;
    }
  }

  /**
   * Reset the hero; used to start a new level
   */
  public void reset() {
    // position/turn on the hero's ship
    setPosition(mStartXY.x, mStartXY.y);
    setVisible(true);

    // set the hero's grid tiles
    mCurrentGridXY.set((int) (getX()) / TILE_WIDTH_HEIGHT, (int) (getY()) / TILE_WIDTH_HEIGHT);
    mTargetGridXY.set(mCurrentGridXY);

    // stop moving
    mShipTargetX = getX();
    mShipTargetY = getY();
    mShipDirectionX = 0f;
    mShipDirectionY = 0f;

    // make sure the shield is no longer enabled
    mShieldEnabled = false;

    // make sure the ship is at the correct rotation
    mTargetAngle = 0f;
    // Target and rotation are both 0, so act() starts no rotation sweep.
    setRotation(0f);
  }

  @Override
  public void act(float delta) {
    // Runs first so the flight animation advances before the ship moves.
    super.act(delta);

    // we get the location in screen units
    float xPos = getX();
    float yPos = getY();

    // convert the screen location to grid position
    float gridX = xPos / TILE_WIDTH_HEIGHT;
    float gridY = yPos / TILE_WIDTH_HEIGHT;

    // moving the ship on the x axis
    if (xPos != mShipTargetX) {
      // Horizontal travel happens only within 0.05 cells (2.4 units) above an even grid row, e.g.
      // y = 384 (row 8) moves but y = 432 (row 9) does not. y is snapped down to that row first.
      if (gridY % 2f <= 0.05) {
        // if we're between 0.0 to 0.05 on the grid y axis, align the ship to the grid y location
        yPos = (int) gridY * TILE_WIDTH_HEIGHT;

        // update the x position
        xPos += mShipDirectionX;

        // On the chevron row, with teleport enabled, passing 912 reappears at 384 and passing 336
        // reappears at 864. control() then sets a new far target, so travel continues in the same
        // direction.
        if (yPos == CHEVRON_Y && mTeleport) {
          if (xPos > MAX_CHEVRON_X) {
            mShipTargetX = MIN_X;
            control(mShipDirection);
            xPos = MIN_X;
          } else if (xPos < MIN_CHEVRON_X) {
            mShipTargetX = MAX_X;
            control(mShipDirection);
            xPos = MAX_X;
          }
        } else {
          // check for a boundary hit
          if (xPos > MAX_X) {
            // Off the chevron row, x is held within 384..864.
            xPos = MAX_X;
          } else if (xPos < MIN_X) {
            xPos = MIN_X;
          }
        }
      }
    }

    // moving the ship on the y axis
    if (yPos != mShipTargetY) {
      // Vertical travel has the same rule on even grid columns. The x branch runs first, so yPos
      // may already have been snapped.
      if (gridX % 2f <= 0.05) {
        // if we're between 0.0 to 0.05 on the grid x axis, align the ship to the grid x location
        xPos = (int) gridX * TILE_WIDTH_HEIGHT;
        // Targets are multiples of 48 and SPEED 4 divides 48, so exact equality with the target is
        // reached.
        yPos += mShipDirectionY;

        // check for a boundary hit
        if (yPos > MAX_Y) {
          yPos = MAX_Y;
        } else if (yPos < MIN_Y) {
          yPos = MIN_Y;
        }
      }
    }

    setPosition(xPos, yPos);

    if (mShieldEnabled) {
      // rotate the shield
      mShieldRotTimer += delta;
      // Turns the shield by 5 degrees at most once per frame, once more than 0.01 s has built up,
      // and wraps above 360.
      if (mShieldRotTimer > 0.01f) {
        float angle = mShield.getRotation() + 5.0f;
        if (angle > 360f) {
          angle = angle - 360f;
        }

        mShield.setRotation(angle);

        mShieldRotTimer = 0f;
      }

      // the shield has been recently activated
      if (mShieldFlashTimer > 0) {
        // Once started, the flash timer is reset to 0.05 each time it drops below zero. Visibility
        // therefore toggles every 0.05 s until setShield clears the timer.
        mShieldFlashTimer -= delta;
        if (mShieldFlashTimer < 0f) {
          // reset the flash timer
          mShieldFlashTimer = 0.05f;

          // flick the visibility
          mShieldVisible = !mShieldVisible;
        }
      } else {
        mShieldVisible = true;
      }
    }

    // have we rotated?
    final float actorRotation = getRotation();
    // Steps by the increment each frame until the rotation exactly equals the target. Increments
    // of 3 or 6 from multiples of 30 land on it exactly.
    if (actorRotation != mTargetAngle) {
      float nextRotation = actorRotation + mTargetAngleIncrement;
      // Only the fire-all spin reaches 120: 20 steps of 6. It then snaps back to 0 and stops.
      if (nextRotation == 120f) {
        nextRotation = 0f;
        mTargetAngle = 0f;
      }
      setRotation(nextRotation);
    }
  }

  /**
   * Check if we can fire on the x axis layer.
   *
   * @return the y axis position if within range, -1 otherwise
   */
  public float canFireX() {
    if (!isVisible()) {
      // -1 is the "cannot fire" result, also returned when hidden.
      return -1.0f;
    }

    final float centreY = getCenterY();
    final float row = (int) (centreY / TILE_WIDTH_HEIGHT);

    // Firing along x needs the centre in an even row, e.g. centreY 400 gives row 8 and returns 408
    // (the row's middle). Row 9 returns -1.
    if ((row % 2f == 0f)) {
      final float rowY = row * TILE_WIDTH_HEIGHT;
      if ((centreY >= rowY) && (centreY <= (rowY + TILE_WIDTH_HEIGHT))) {
        return rowY + TILE_HALF_WIDTH_HEIGHT;
      }
    }

    return -1f;
  }

  /**
   * Check if we can fire on the y axis layer.
   *
   * @return the x axis position if within range, -1 otherwise
   */
  public float canFireY() {
    if (!isVisible()) {
      return -1.0f;
    }

    final float centreX = getCenterX();
    final float column = (int) (centreX / TILE_WIDTH_HEIGHT);

    if ((column % 2f == 0f)) {
      final float columnX = column * TILE_WIDTH_HEIGHT;
      if ((centreX >= columnX) && (centreX <= (columnX + TILE_WIDTH_HEIGHT))) {
        return columnX + TILE_HALF_WIDTH_HEIGHT;
      }
    }

    return -1f;
  }

  /**
   * Fetch the grid position of the ship
   *
   * @return the grid coordinates
   */
  public Vector2 getGridPosition() {
    // Truncates after dividing, unlike the constructor and reset(). The returned vector is shared
    // and overwritten on each call.
    mCurrentGridXY.set((int) (getX() / TILE_WIDTH_HEIGHT), (int) (getY() / TILE_WIDTH_HEIGHT));
    return mCurrentGridXY;
  }

  /**
   * Setup for fire all bullets
   */
  public void prepareFireAll() {
    resetStateTime();
    setRotation(0f);
    // A 120-degree spin in 6-degree steps, ended by act().
    mTargetAngle = 120f;
    mTargetAngleIncrement = 6f;
  }

  /**
   * Setup for controlled bullet fire
   *
   * @param fireDirection the direction the player is firing
   */
  public void prepareFire(Vector2 fireDirection) {
    resetStateTime();

    // Expected rotations are multiples of 30 from -60 to 60. Other values, such as mid-sweep
    // angles, match no case and leave the current target running.
    int rotation = (int) getRotation();

    // Only exact unit directions are handled. Up aims at 0, left at -30, right at 30, and down at
    // 60 or -60.
    if ((fireDirection.x == 0) && (fireDirection.y == 1)) {
      // up
      switch (rotation) {
        case 0 -> {
          mTargetAngle = 0f;
          mTargetAngleIncrement = 0f;
        }
        case 30, 60 -> {
          mTargetAngle = 0f;
          mTargetAngleIncrement = -3.0f;
        }
        case -30, -60 -> {
          mTargetAngle = 0f;
          mTargetAngleIncrement = 3.0f;
        }
      }
    } else if ((fireDirection.x == -1) && (fireDirection.y == 0)) {
      // left
      switch (rotation) {
        case -60 -> {
          mTargetAngle = -30f;
          mTargetAngleIncrement = 3.0f;
        }
        case -30 -> {
          mTargetAngle = -30f;
          mTargetAngleIncrement = 0f;
        }
        case 0, 30 -> {
          mTargetAngle = -30f;
          mTargetAngleIncrement = -3.0f;
        }
        case 60 -> {
          // Jumps to the mirrored angle, then sweeps 10 steps of 3 to -30.
          setRotation(-60f);
          mTargetAngle = -30f;
          mTargetAngleIncrement = 3.0f;
        }
      }
    } else if ((fireDirection.x == 1) && (fireDirection.y == 0)) {
      // right
      switch (rotation) {
        case 30 -> {
          mTargetAngle = 30f;
          mTargetAngleIncrement = 0f;
        }
        case 60 -> {
          mTargetAngle = 30f;
          mTargetAngleIncrement = -3.0f;
        }
        case -30, 0 -> {
          mTargetAngle = 30f;
          mTargetAngleIncrement = 3.0f;
        }
        case -60 -> {
          // Jumps to the mirrored angle, then sweeps 10 steps of -3 to 30.
          setRotation(60f);
          mTargetAngle = 30f;
          mTargetAngleIncrement = -3.0f;
        }
      }
    } else if ((fireDirection.x == 0) && (fireDirection.y == -1)) {
      // down
      switch (rotation) {
        case -30 -> {
          mTargetAngle = -60f;
          mTargetAngleIncrement = -3.0f;
        }
        case -60 -> {
          mTargetAngle = rotation;
          mTargetAngleIncrement = 0f;
        }
        case 0, 30 -> {
          mTargetAngle = 60f;
          mTargetAngleIncrement = 3.0f;
        }
        case 60 -> {
          mTargetAngle = rotation;
          mTargetAngleIncrement = 0f;
        }
      }
    }
  }

  /**
   * Control the ships movement
   *
   * @param keyDirection the movement direction code
   */
  public void control(int keyDirection) {
    // Unknown codes are ignored. resetDirection() runs before the new direction overwrites
    // mShipDirection, because it reads the old direction.
    switch (keyDirection) {
      case DIRECTION_UP -> {
        resetDirection();

        mShipTargetY = MAX_Y;
        mShipDirectionY = SPEED;
        mShipDirection = DIRECTION_UP;
      }
      case DIRECTION_DOWN -> {
        resetDirection();

        mShipTargetY = MIN_Y;
        mShipDirectionY = -SPEED;
        mShipDirection = DIRECTION_DOWN;
      }
      case DIRECTION_LEFT -> {
        resetDirection();

        // 288 and 960 lie one cell beyond MIN_X and MAX_X. act() clamps or wraps before they are
        // reached, so sideways travel runs until a wall or teleport.
        mShipTargetX = 288f;
        mShipDirectionX = -SPEED;
        mShipDirection = DIRECTION_LEFT;
      }
      case DIRECTION_RIGHT -> {
        resetDirection();

        mShipTargetX = 960f;
        mShipDirectionX = SPEED;
        mShipDirection = DIRECTION_RIGHT;
      }

      // just set the direction
      case DIRECTION_NONE -> {
        resetDirection();
        mShipDirection = DIRECTION_NONE;
      }
    }
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    super.draw(batch, parentAlpha);

    if (mShieldEnabled) {
      // Positioned every frame, even during flash-off frames, 3 units left of and below the ship.
      mShield.setPosition(getX() - 3.0f, getY() - 3.0f);

      if (mShieldVisible) {
        mShield.draw(batch);
      }
    }
  }

  /**
   * Reset the direction of the hero's ship
   */
  private void resetDirection() {
    // Retargets the old axis to an even grid line in the old direction: an even cell index moves
    // two cells on, an odd one moves one. Its per-frame speed is not cleared, so the ship keeps
    // going until it reaches that line, then turns. Moving up from y = 400 (cell 8) gives 10, i.e.
    // 480.
    int val;
    switch (mShipDirection) {
      case DIRECTION_UP -> {
        val = (int) (getY() / TILE_WIDTH_HEIGHT);
        if (val % 2f == 0f) {
          mShipTargetY = val + 2f;
        } else {
          mShipTargetY = val + 1f;
        }

        // Rows are kept within 4..12 (192..576, matching MIN_Y..MAX_Y).
        if (mShipTargetY > 12f) {
          mShipTargetY = 12f;
        }

        mShipTargetY *= TILE_WIDTH_HEIGHT;
      }
      case DIRECTION_DOWN -> {
        val = (int) (getY() / TILE_WIDTH_HEIGHT);
        if (val % 2f == 0f) {
          mShipTargetY = val - 2f;
        } else {
          mShipTargetY = val - 1f;
        }

        if (mShipTargetY < 4f) {
          mShipTargetY = 4f;
        }

        mShipTargetY *= TILE_WIDTH_HEIGHT;
      }
      case DIRECTION_LEFT -> {
        val = (int) (getX() / TILE_WIDTH_HEIGHT);
        if (val % 2f == 0f) {
          mShipTargetX = val - 2f;
        } else {
          mShipTargetX = val - 1f;
        }

        // Columns are kept within 6..20 (288..960).
        if (mShipTargetX < 6f) {
          mShipTargetX = 6f;
        }

        mShipTargetX *= TILE_WIDTH_HEIGHT;
      }
      case DIRECTION_RIGHT -> {
        val = (int) (getX() / TILE_WIDTH_HEIGHT);
        if (val % 2f == 0f) {
          mShipTargetX = val + 2f;
        } else {
          mShipTargetX = val + 1f;
        }

        if (mShipTargetX > 20f) {
          mShipTargetX = 20f;
        }

        mShipTargetX *= TILE_WIDTH_HEIGHT;
      }
    }
  }

}
