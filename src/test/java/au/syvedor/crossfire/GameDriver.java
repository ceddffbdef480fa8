package au.syvedor.crossfire;

import au.syvedor.crossfire.main.Crossfire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ai.msg.MessageManager;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the game on the headless backend the way libGDX's loop does: posted runnables first, then
 * a frame of the current screen.
 */
public final class GameDriver {

  public final Crossfire game;

  /**
   * A new game with no saved settings, started at its splash screen.
   */
  public GameDriver() throws InterruptedException {
    Headless.start();
    MessageManager.getInstance().clear();
    prefs().clear();
    prefs().flush();
    game = new Crossfire(null);
    game.create();
  }

  public static Preferences prefs() {
    return Gdx.app.getPreferences("cf_properties");
  }

  public Stage stage() {
    return (Stage) game.getScreen();
  }

  public void frame(float delta) {
    ((HeadlessApplication) Gdx.app).executeRunnables();
    game.getScreen().render(delta);
  }

  public void frames(int count, float delta) {
    for (int i = 0; i < count; i++) {
      frame(delta);
    }
  }

  /**
   * Draws frames of 1/60 s, in real time, until the condition holds; false if it did not within
   * the given seconds.
   */
  public boolean until(BooleanSupplier condition, float seconds) throws InterruptedException {
    long end = System.nanoTime() + (long) (seconds * 1e9);
    while (!condition.getAsBoolean()) {
      if (System.nanoTime() > end) {
        return false;
      }
      frame(1 / 60f);
      Thread.sleep(16);
    }
    return true;
  }

  /**
   * Touches the actor's centre and lets go, through the stage that shows it.
   */
  public static void click(Actor actor) {
    Stage stage = actor.getStage();
    Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
    stage.stageToScreenCoordinates(point);
    stage.touchDown((int) point.x, (int) point.y, 0, 0);
    stage.touchUp((int) point.x, (int) point.y, 0, 0);
  }

  public static <T> List<T> find(Group group, Class<T> type) {
    List<T> found = new ArrayList<>();
    for (Actor child : group.getChildren()) {
      if (type.isInstance(child)) {
        found.add(type.cast(child));
      }
      if (child instanceof Group) {
        found.addAll(find((Group) child, type));
      }
    }
    return found;
  }
}
