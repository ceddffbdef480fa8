package au.syvedor.crossfire.main;

import static au.syvedor.crossfire.GameDriver.click;
import static au.syvedor.crossfire.GameDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import au.syvedor.crossfire.GameDriver;
import au.syvedor.crossfire.actor.AlienActor;
import au.syvedor.crossfire.actor.HeroActor;
import au.syvedor.crossfire.actor.PlaygridActor;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

import org.junit.Test;

public class PlayScreenTest {

  private GameDriver mDriver;

  private HeroActor ship() {
    return find(mDriver.stage().getRoot(), HeroActor.class).get(0);
  }

  private void play() throws InterruptedException {
    mDriver = new GameDriver();
    assertTrue(mDriver.until(() -> mDriver.game.getScreen() instanceof MenuScreen, 3f));
    click(find(mDriver.stage().getRoot(), ImageButton.class).get(0));
    assertTrue(mDriver.game.getScreen() instanceof PlayScreen);
    assertTrue(mDriver.until(() -> !find(mDriver.stage().getRoot(), HeroActor.class).isEmpty() && ship().isVisible(), 2f));
  }

  @Test
  public void playBuildsTheWorldAndShowsTheShip() throws InterruptedException {
    play();
    assertEquals(1, find(mDriver.stage().getRoot(), PlaygridActor.class).size());
    assertEquals(11, find(mDriver.stage().getRoot(), AlienActor.class).size());
    assertEquals(672f, ship().getX(), 0f);
    assertEquals(192f, ship().getY(), 0f);
  }
}
