/*
 * Starts the game from its splash screen with GameDriver and checks the menu against the stored
 * preferences: the splash timing, the first-run defaults, the settings dialog's Save and Cancel,
 * the high-score list and the help text. Menu ImageButtons are picked by their position in the
 * stage search, and dialog buttons by their trimmed text. A change to either that order or that
 * wording changes which control a test presses.
 */
package au.syvedor.crossfire.main;

import static au.syvedor.crossfire.util.GameDriver.click;
import static au.syvedor.crossfire.util.GameDriver.find;
import static au.syvedor.crossfire.util.GameDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.syvedor.crossfire.util.GameDriver;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class MenuScreenTest {

  /**
   * These are positions of the menu's ImageButtons in the stage search. Index 0, not named here,
   * is the Play button that PlayScreenTest clicks.
   */
  private static final int SETTINGS = 1;
  private static final int HIGH_SCORES = 2;
  private static final int HELP = 3;

  private GameDriver mDriver;

  private void openMenu() throws InterruptedException {
    mDriver = new GameDriver();
    assertTrue(mDriver.until(() -> mDriver.game.getScreen() instanceof MenuScreen, 3f));
  }

  /**
   * Clicks the chosen menu button and runs one frame before taking the first Dialog found on the
   * stage.
   */
  private Dialog open(int button) {
    click(find(mDriver.stage().getRoot(), ImageButton.class).get(button));
    mDriver.frame(1 / 60f);
    return find(mDriver.stage().getRoot(), Dialog.class).get(0);
  }

  private static void press(Dialog dialog, String text) {
    click(find(dialog.getButtonTable(), TextButton.class).stream()
        .filter(button -> button.getText().toString().trim().equals(text)).findFirst().get());
  }

  @Test
  public void splashGivesWayToTheMenuAfterOneAndAHalfSeconds() throws InterruptedException {
    mDriver = new GameDriver();
    assertTrue(mDriver.game.getScreen() instanceof SyveDorScreen);
    // Measured in real time: the splash must last at least 1.5 s before the menu shows.
    long start = System.nanoTime();
    assertTrue(mDriver.until(() -> mDriver.game.getScreen() instanceof MenuScreen, 3f));
    assertTrue((System.nanoTime() - start) / 1e9 >= 1.5);
    // With fresh preferences the first run stores initialise and the defaults, such as music
    // volume 75 and input control 2.
    assertTrue("first run writes the defaults", prefs().getBoolean("initialise"));
    assertEquals(75, prefs().getInteger("music_volume"));
    assertEquals(2, prefs().getInteger("input_control"));
  }

  @Test
  public void settingsSaveWritesThePropertiesAndCancelLeavesThem() throws InterruptedException {
    openMenu();
    Dialog dialog = open(SETTINGS);
    List<Slider> sliders = find(dialog, Slider.class);
    List<CheckBox> boxes = find(dialog, CheckBox.class);
    // The first slider is music volume and the second is effects volume. Clicking the first and
    // third boxes leads to input_control 1 and left_hand true.
    sliders.get(0).setValue(40);
    sliders.get(1).setValue(30);
    click(boxes.get(0));
    click(boxes.get(2));
    press(dialog, "Save");
    assertEquals(40, prefs().getInteger("music_volume"));
    assertEquals(30, prefs().getInteger("effects_volume"));
    assertEquals(1, prefs().getInteger("input_control"));
    assertTrue(prefs().getBoolean("left_hand"));

    mDriver.frames(60, 1 / 60f);
    dialog = open(SETTINGS);
    // Reopening shows the saved 40. The changes made next, the slider at 90 and a click on the
    // second box, are all thrown away by Cancel.
    assertEquals("the saved value is shown again", 40f, find(dialog, Slider.class).get(0).getValue(), 0f);
    find(dialog, Slider.class).get(0).setValue(90);
    click(find(dialog, CheckBox.class).get(1));
    press(dialog, "Cancel");
    assertEquals(40, prefs().getInteger("music_volume"));
    assertEquals(1, prefs().getInteger("input_control"));
  }

  @Test
  public void highScoresShowsTheTenStoredEntries() throws InterruptedException {
    mDriver = new GameDriver();
    // Both keys are written before the splash ends, so the menu reads these scores: ten entries
    // joined by '~', each a seven-digit score, a comma and a name.
    prefs().putBoolean("initialise", true);
    prefs().putString("scores", "0012340,ALICE~0005000,BOB~0000000,---~0000000,---~0000000,---~0000000,---~0000000,---~0000000,---~0000000,---~0000000,---");
    assertTrue(mDriver.until(() -> mDriver.game.getScreen() instanceof MenuScreen, 3f));
    List<String> texts = find(open(HIGH_SCORES).getContentTable(), Label.class).stream()
        .map(label -> label.getText().toString()).collect(Collectors.toList());
    // The first label is the top score and the third is its name; exactly ten labels are
    // seven-digit scores, one per entry.
    assertEquals("0012340", texts.get(0));
    assertEquals("ALICE", texts.get(2));
    assertTrue(texts.contains("BOB"));
    assertEquals(10, texts.stream().filter(text -> text.matches("\\d{7}")).count());
  }

  @Test
  public void helpOpensInAScrollPane() throws InterruptedException {
    openMenu();
    Dialog dialog = open(HELP);
    // The help dialog holds a ScrollPane and a label whose text begins with the game's opening
    // line.
    assertFalse(find(dialog, ScrollPane.class).isEmpty());
    assertTrue(find(dialog, Label.class).stream().anyMatch(label -> label.getText().toString().startsWith("You are surrounded!")));
  }
}
