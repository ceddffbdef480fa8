package au.syvedor.crossfire.util;

import au.syvedor.crossfire.Headless;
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

  private static final Vector2 sPressed = new Vector2();

  public final Crossfire game;

  /**
   * A new game with no saved settings, started at its splash screen.
   */
  public GameDriver() throws InterruptedException {
    this(null);
  }

  /**
   * A new game with no saved settings on the given device services, started at its splash screen.
   */
  public GameDriver(AndroidUtils androidUtils) throws InterruptedException {
    Headless.start();
    MessageManager.getInstance().clear();
    prefs().clear();
    prefs().flush();
    game = new Crossfire(androidUtils);
    game.create();
  }

  /**
   * The HUD drawn over the current screen.
   */
  public HudScreen hud() {
    return ((AbstractScreen) game.getScreen()).mHudScreen;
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
    press(actor, 0.5f, 0.5f);
    release(actor);
  }

  /**
   * Puts a finger on the actor, at the given fractions of its width and height.
   */
  public static void press(Actor actor, float x, float y) {
    Vector2 point = actor.getStage().stageToScreenCoordinates(
        actor.localToStageCoordinates(new Vector2(actor.getWidth() * x, actor.getHeight() * y)));
    sPressed.set(point);
    actor.getStage().touchDown((int) point.x, (int) point.y, 0, 0);
  }

  /**
   * Lifts the finger that press put down.
   */
  public static void release(Actor actor) {
    actor.getStage().touchUp((int) sPressed.x, (int) sPressed.y, 0, 0);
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
