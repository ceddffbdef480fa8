/*
 * Scatters maxStars star actors at random pixel positions across the screen, each with a random
 * colour tint, and adds them to the given screen; this class keeps no reference to them afterward.
 */
package au.syvedor.crossfire.main;

import static au.syvedor.crossfire.util.AppConstants.ATLAS;
import static au.syvedor.crossfire.util.AppConstants.SCREEN_HEIGHT;
import static au.syvedor.crossfire.util.AppConstants.SCREEN_WIDTH;

import au.syvedor.crossfire.actor.StarActor;
import au.syvedor.crossfire.util.AbstractScreen;
import au.syvedor.crossfire.util.ScreenManager;

import com.badlogic.gdx.graphics.Color;

import java.util.Random;

public class StarField {

  /**
   * Constructor.
   * 
   * @param screen the screen the stars are added to
   * @param maxStars number of stars
   */
  public StarField(final AbstractScreen screen, final int maxStars) {
    final ScreenManager screenManager = ScreenManager.getInstance();
    // A whole bunch of stars.
    final StarActor[] stars = new StarActor[maxStars];

    final Random random = new Random();
    for (int index = 0; index < stars.length; ++index) {
      final int x = random.nextInt((int) SCREEN_WIDTH);
      final int y = random.nextInt((int) SCREEN_HEIGHT);

      // Each channel is a whole value 0 to 255 divided by 256, so it ranges from 0 to about 0.996;
      // alpha is always fully opaque.
      final Color tint = new Color(random.nextInt(256) / 256.0f, random.nextInt(256) / 256.0f, random.nextInt(256) / 256.0f, 1.0f);

      stars[index] = new StarActor(x, y, tint, screenManager.getAtlasTexture(ATLAS, "star"));
      screen.addActor(stars[index]);
    }
  }

}
