package au.syvedor.crossfire.actor;

import static au.syvedor.crossfire.util.AppConstants.ATLAS;

import au.syvedor.crossfire.util.ScreenManager;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Represents the energy bar in-game
 */
public class EnergyBarActor extends GeneralActor {

  private final NinePatch mBar = new NinePatch(ScreenManager.getInstance().getAtlasTexture(ATLAS, "bar"), 0, 0, 0, 0);
  /**
   * The current energy (1 to 0)
   */
  private float mEnergy = 1.0f;
  /**
   * The amount of energy used per loss
   */
  private float mEnergyUse;

  /**
   * Constructor
   *
   * @param x              x position
   * @param y              y position
   * @param potentialLoses the number of potential losses before energy reached zero
   * @param texture        texture region
   */
  public EnergyBarActor(float x, float y, float potentialLoses, TextureRegion texture) {
    super(x, y, texture, 0);
    // Each loss costs an equal share of the full bar, e.g. 20 potential losses use 0.05 each. Zero
    // gives an infinite share, so one use empties the bar.
    mEnergyUse = 1.0f / potentialLoses;
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    // The bar's inner width is 178 units. It is drawn right-aligned inside a 1-unit inset, so it
    // shrinks from the left. At 0.25 energy it is 44.5 wide and starts 133.5 units further right.
    float used = mEnergy * 178f;
    mBar.draw(batch, getX() + 1.0f + (178f - used), getY() + 1.0f, used, 14.0f);
    // The frame texture is drawn after the bar so it sits on top.
    super.draw(batch, parentAlpha);
  }

  /**
   * Reset the mEnergy use based on the number of potential losses if it has changed
   *
   * @param potentialLoses number of potential losses
   */
  public void resetEnergyUse(float potentialLoses) {
    mEnergyUse = 1.0f / potentialLoses;
  }

  /**
   * Do we need to display the recharge indicator?
   *
   * @return true if we do, false otherwise
   */
  public boolean rechargeNeeded() {
    // True once five or fewer losses remain, e.g. at or below 0.25 when there are 20 potential
    // losses.
    return mEnergy <= (mEnergyUse * 5);
  }

  /**
   * Do we still have mEnergy?
   *
   * @return true if we still have mEnergy, false otherwise
   */
  public boolean hasEnergy() {
    return mEnergy > 0.0f;
  }

  /**
   * Use a little mEnergy
   */
  public void useEnergy() {
    mEnergy -= mEnergyUse;

    // The clamp keeps the drawn width from going negative.
    if (mEnergy < 0.0f) {
      // just in case we've sunk below zero
      mEnergy = 0.0f;
    }
  }

  /**
   * Reset the energy to 100%
   */
  public void recharge() {
    mEnergy = 1.0f;
  }

}
