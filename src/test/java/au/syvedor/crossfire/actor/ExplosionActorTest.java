/*
 * Checks that an explosion is hidden when built, shows when displayed, hides once its twenty-five
 * frames have played, and shows again when replayed.
 */
package au.syvedor.crossfire.actor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.syvedor.crossfire.Headless;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.junit.Test;

public class ExplosionActorTest {

  @Test
  public void showsWhenDisplayedAndHidesAfterItsTwentyFiveFrames() throws InterruptedException {
    Headless.start();
    ExplosionActor explosion = new ExplosionActor(0f, 0f, new TextureRegion(new Texture(new Pixmap(320, 320, Pixmap.Format.RGBA8888))));
    assertFalse(explosion.isVisible());

    explosion.display(100f, 100f);
    assertTrue(explosion.isVisible());
    // At 0.05 s a frame, 24 steps reach 1.2 s, still inside the 1.25 s that 25 frames last; the
    // later step of 0.06 s passes that end.
    for (int frame = 0; frame < 24; frame++) {
      explosion.act(0.05f);
    }
    assertTrue("24 of 25 frames played", explosion.isVisible());
    explosion.act(0.06f);
    assertFalse(explosion.isVisible());

    explosion.display(100f, 100f);
    explosion.act(0.05f);
    assertTrue("a replay starts from its first frame", explosion.isVisible());
  }
}
