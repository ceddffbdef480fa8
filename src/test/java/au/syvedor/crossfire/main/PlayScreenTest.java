/*
 * Runs end-to-end games on the play screen, frame by frame, through GameDriver on the headless
 * backend. Each test starts a game from the menu's Play button with chosen controls, then seeds
 * AppConstants.RANDOM so that later random draws repeat. Helpers find actors on the play stage and
 * on the HUD by type, in stage order, and the tests rely on that order to tell pools apart.
 * Messages sent straight through the gdx-ai MessageManager trigger moves, power-ups and points.
 * Headless's play counts for the laser and alarm sounds measure shots and warnings.
 */
package au.syvedor.crossfire.main;

import static au.syvedor.crossfire.util.GameDriver.click;
import static au.syvedor.crossfire.util.GameDriver.find;
import static au.syvedor.crossfire.util.GameDriver.press;
import static au.syvedor.crossfire.util.GameDriver.prefs;
import static au.syvedor.crossfire.util.GameDriver.release;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import au.syvedor.crossfire.Headless;
import au.syvedor.crossfire.actor.AlienActor;
import au.syvedor.crossfire.actor.BonusActor;
import au.syvedor.crossfire.actor.BossActor;
import au.syvedor.crossfire.actor.BulletActor;
import au.syvedor.crossfire.actor.ChevronActor;
import au.syvedor.crossfire.actor.EnergyBarActor;
import au.syvedor.crossfire.actor.ExplosionActor;
import au.syvedor.crossfire.actor.GeneralActor;
import au.syvedor.crossfire.actor.HeroActor;
import au.syvedor.crossfire.actor.PlaygridActor;
import au.syvedor.crossfire.actor.ScoreBoardActor;
import au.syvedor.crossfire.util.AppConstants;
import au.syvedor.crossfire.util.GameDriver;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.ai.msg.MessageManager;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Test;

public class PlayScreenTest {

  /**
   * One frame at 60 Hz; tests that need coarser steps pass their own delta.
   */
  private static final float STEP = 1 / 60f;
  private static final String LASER = "mfx/laser.wav";

  private GameDriver mDriver;

  /**
   * Defaults to input control 2, which shows the joystick, with the right-handed layout.
   */
  private void play() throws InterruptedException {
    play(2, false);
  }

  /**
   * Starts a game from the menu's Play button with the given controls.
   */
  private void play(int inputControl, boolean leftHand) throws InterruptedException {
    mDriver = new GameDriver();
    assertTrue(mDriver.until(() -> mDriver.game.getScreen() instanceof MenuScreen, 3f));
    // The preferences are flushed before Play is clicked, so the new play screen reads these
    // controls.
    prefs().putInteger("input_control", inputControl);
    prefs().putBoolean("left_hand", leftHand);
    prefs().flush();
    click(find(mDriver.stage().getRoot(), ImageButton.class).get(0));
    assertTrue(mDriver.game.getScreen() instanceof PlayScreen);
    assertTrue(mDriver.until(() -> !all(HeroActor.class).isEmpty() && ship().isVisible(), 2f));
    // Seeding only after the ship shows, then running two frames, gives each test the same random
    // draws from the same moment of play.
    AppConstants.RANDOM.setSeed(7);
    mDriver.frames(2, STEP);
  }

  private <T> List<T> all(Class<T> type) {
    return find(mDriver.stage().getRoot(), type);
  }

  private <T> List<T> hudAll(Class<T> type) {
    return find(mDriver.hud().getRoot(), type);
  }

  /**
   * Keeps only actors whose runtime class is exactly the given one, leaving out subclasses that a
   * search by type can also return; pickups and life icons are plain GeneralActors.
   */
  private static <T extends Actor> List<T> exactly(List<? extends Actor> actors, Class<T> type) {
    return actors.stream().filter(actor -> actor.getClass() == type).map(type::cast).collect(Collectors.toList());
  }

  private HeroActor ship() {
    return all(HeroActor.class).get(0);
  }

  private List<AlienActor> aliens() {
    return all(AlienActor.class);
  }

  /**
   * The dispatcher's 55 bullets come before the ship's 50 on the stage.
   */
  private List<BulletActor> alienBullets() {
    // Relies on stage order. If the pools' order or the dispatcher's bullet count changes, these
    // indexes pick the wrong bullets.
    return all(BulletActor.class).subList(0, 55);
  }

  private List<BulletActor> shipBullets() {
    List<BulletActor> bullets = all(BulletActor.class);
    return bullets.subList(55, bullets.size());
  }

  /**
   * The pod, the four power-ups (shield, slow, all-direction fire, teleport), then the gems.
   */
  private List<GeneralActor> pickups() {
    return exactly(all(GeneralActor.class), GeneralActor.class);
  }

  private EnergyBarActor energy() {
    return hudAll(EnergyBarActor.class).get(0);
  }

  private PlayHudScreen hud() {
    return (PlayHudScreen) mDriver.hud();
  }

  private int livesShown() {
    // Counts the visible plain GeneralActors on the HUD at y 10, which are the life icons. A game
    // starts with two shown and ends on the third hit, so the icons count the lives left beside
    // the ship in play.
    return (int) exactly(hudAll(GeneralActor.class), GeneralActor.class).stream()
        .filter(actor -> actor.getY() == 10 && actor.isVisible()).count();
  }

  /**
   * Lets every alien die, so nothing attacks the ship.
   */
  private void calm() {
    // Marks every alien dead, and one frame lets the stage act on that before the test goes on.
    aliens().forEach(AlienActor::dead);
    mDriver.frame(STEP);
  }

  private void frames(float seconds, float delta) {
    // Rounds to whole frames: 19.9 s at 0.1 s gives 199 frames, and 1.9 s at STEP gives 114.
    mDriver.frames(Math.round(seconds / delta), delta);
  }

  private boolean within(float seconds, BooleanSupplier condition) {
    // Checks before each frame and once more after the last. A condition that is already true
    // costs no frame, and one met on the final frame still counts.
    for (float time = 0; time < seconds; time += STEP) {
      if (condition.getAsBoolean()) {
        return true;
      }
      mDriver.frame(STEP);
    }
    return condition.getAsBoolean();
  }

  /**
   * Lets the climbing score catch up and returns it.
   */
  private int score() {
    ScoreBoardActor board = hudAll(ScoreBoardActor.class).get(0);
    int last;
    // The board climbs towards a new score over several frames. Running frames until two reads in
    // a row agree returns the settled value, for example 0 when nothing has been scored.
    do {
      last = board.getScore();
      mDriver.frame(STEP);
    } while (board.getScore() != last);
    return last;
  }

  private String level() throws ReflectiveOperationException {
    // Reads the private mScoreTable by reflection and takes its sixth child, the level label,
    // which shows "02" on the second level. Renaming the field or reordering the table breaks
    // this.
    java.lang.reflect.Field table = ScoreBoardActor.class.getDeclaredField("mScoreTable");
    table.setAccessible(true);
    return ((Label) ((Table) table.get(hudAll(ScoreBoardActor.class).get(0))).getChild(5)).getText().toString();
  }

  private static void send(int message) {
    MessageManager.getInstance().dispatchMessage(message);
  }

  private static void send(int message, int value) {
    // The value travels as the telegram's extra info in text form, so send(50, 5000) passes
    // "5000".
    MessageManager.getInstance().dispatchMessage(message, "" + value);
  }

  /**
   * Puts a free bullet of the given pool on the target, heading right.
   */
  private static void shoot(List<BulletActor> pool, Actor target) {
    // Takes the first unfired bullet and fires it rightwards from near the target's centre. The
    // position is clamped to x 300 to 990 and y 110 to 700.
    BulletActor bullet = pool.stream().filter(b -> !b.fired()).findFirst().get();
    bullet.fire(MathUtils.clamp(target.getX() + target.getWidth() / 2 - 4, 300, 990),
        MathUtils.clamp(target.getY() + target.getHeight() / 2 - 4, 110, 700), new Vector2(1, 0));
  }

  private void hitShip() {
    shoot(alienBullets(), ship());
    mDriver.frame(STEP);
  }

  private int shotsWhile(float seconds, float delta) {
    // Each laser play is one shot, so the change in Headless's count is the number of shots fired.
    int before = Headless.plays(LASER);
    frames(seconds, delta);
    return Headless.plays(LASER) - before;
  }

  private Dialog dialog() {
    return all(Dialog.class).get(0);
  }

  private void answer(String button) {
    click(find(dialog().getButtonTable(), TextButton.class).stream()
        .filter(b -> b.getText().toString().trim().equals(button)).findFirst().get());
  }

  private boolean playing() throws InterruptedException {
    // Waits up to two seconds for a fresh game: the play screen, a ship on the stage, and that
    // ship visible.
    return mDriver.until(() -> mDriver.game.getScreen() instanceof PlayScreen && !all(HeroActor.class).isEmpty() && ship().isVisible(), 2f);
  }

  private boolean backAtTheMenu() {
    return within(1f, () -> mDriver.game.getScreen() instanceof MenuScreen);
  }

  @Test
  public void playBuildsTheWorldAndShowsTheShip() throws InterruptedException {
    play();
    assertEquals(1, all(PlaygridActor.class).size());
    assertEquals(11, aliens().size());
    assertEquals(672f, ship().getX(), 0f);
    assertEquals(192f, ship().getY(), 0f);
  }

  @Test
  public void dpadButtonsMoveTheShipAlongTheLanesToTheWalls() throws InterruptedException {
    play(1, false);
    calm();
    List<ImageButton> dpad = hudAll(ImageButton.class);
    // Input control 1 shows the d-pad and hides the joystick. Button 1 drives the ship right to x
    // 864 and button 2 up to y 576, and the ship stays put half a second after release.
    assertTrue(dpad.get(1).isVisible());
    assertFalse(hudAll(Touchpad.class).get(0).isVisible());

    press(dpad.get(1), 0.5f, 0.5f);
    frames(3f, STEP);
    assertEquals("stopped at the right wall", 864f, ship().getX(), 0f);
    release(dpad.get(1));
    press(dpad.get(2), 0.5f, 0.5f);
    frames(3f, STEP);
    release(dpad.get(2));
    frames(0.5f, STEP);
    assertEquals(864f, ship().getX(), 0f);
    assertEquals("stopped at the top wall", 576f, ship().getY(), 0f);
  }

  @Test
  public void leftHandedControlsAreMirrored() throws InterruptedException {
    play(1, true);
    calm();
    List<ImageButton> dpad = hudAll(ImageButton.class);
    // The left-handed layout moves d-pad button 0 to x 632 and the fire pad to x 0; that button
    // drives the ship left to the wall at x 384.
    assertEquals(632f, dpad.get(0).getX(), 0f);
    assertEquals(0f, hudAll(Touchpad.class).get(1).getX(), 0f);
    press(dpad.get(0), 0.5f, 0.5f);
    frames(3f, STEP);
    assertEquals(384f, ship().getX(), 0f);
  }

  @Test
  public void theJoystickMovesTheShip() throws InterruptedException {
    play();
    calm();
    Touchpad joystick = hudAll(Touchpad.class).get(0);
    assertTrue(joystick.isVisible());
    // Pushing the knob near the top edge climbs to y 576, and near the left edge runs to x 384:
    // the same walls the d-pad reaches.
    press(joystick, 0.5f, 0.95f);
    frames(3f, STEP);
    assertEquals(576f, ship().getY(), 0f);
    release(joystick);
    press(joystick, 0.05f, 0.5f);
    frames(3f, STEP);
    assertEquals(384f, ship().getX(), 0f);
  }

  @Test
  public void theChevronRowWrapsOnlyWithTeleport() throws InterruptedException {
    play();
    calm();
    // These messages bring the ship up to the chevron row at y 384 and across to the right wall,
    // where it stops while the chevrons are hidden.
    send(12);
    assertTrue(within(2f, () -> ship().getY() >= 340));
    send(14);
    frames(1f, STEP);
    assertEquals("on the chevron row", 384f, ship().getY(), 0f);
    send(10);
    frames(3f, STEP);
    assertEquals(864f, ship().getX(), 0f);
    assertFalse(all(ChevronActor.class).get(0).isVisible());

    // Power-up 3 shows both chevrons, and the ship at the right wall comes out on the left within
    // a second.
    send(60, 3);
    assertTrue(all(ChevronActor.class).get(0).isVisible());
    assertTrue(all(ChevronActor.class).get(1).isVisible());
    assertTrue("wrapped to the left", within(1f, () -> ship().getX() < 500));
  }

  @Test
  public void theFirePadFiresEveryHalfSecondWhileEnergyLasts() throws InterruptedException {
    play();
    calm();
    Touchpad firePad = hudAll(Touchpad.class).get(1);
    // Holding the pad at its right edge fires to the right. One second of 0.25 s frames yields two
    // shots, one per half second, and both leave from the same height.
    press(firePad, 0.95f, 0.5f);
    assertEquals(2, shotsWhile(1f, 0.25f));
    BulletActor bullet = shipBullets().get(0);
    assertTrue(bullet.isVisible());
    float x = bullet.getX();
    mDriver.frame(STEP);
    assertTrue("heading right", bullet.getX() > x);
    assertEquals(bullet.getY(), shipBullets().get(1).getY(), 0f);

    GeneralActor pod = pickups().get(0);
    int shots = 2;
    // Energy allows 25 shots. The recharge pod appears once five remain, after 20 shots, and at
    // zero the pad fires nothing.
    while (!energy().rechargeNeeded()) {
      assertFalse(pod.isVisible());
      shots += shotsWhile(0.5f, 0.25f);
    }
    assertEquals("five shots left", 20, shots);
    assertTrue("the recharge pod shows when energy runs low", pod.isVisible());
    while (energy().hasEnergy()) {
      shots += shotsWhile(0.5f, 0.25f);
    }
    assertEquals(25, shots);
    assertEquals("no shot at empty energy", 0, shotsWhile(2f, 0.25f));

    ship().setPosition(pod.getX(), pod.getY());
    mDriver.frame(STEP);
    assertFalse(pod.isVisible());
    assertTrue(energy().hasEnergy());
    assertFalse(energy().rechargeNeeded());
  }

  @Test
  public void aShotAlienScoresItsValueExplodesAndLeavesAGem() throws InterruptedException {
    play();
    AlienActor alien = aliens().get(0);
    int value = alien.getScore();
    // An alien moved to 672,384 and hit once vanishes, and an explosion shows. The first gem,
    // pickup 5, appears at 688, which is the alien's x plus 24 minus 8.
    alien.setPosition(672, 384);
    shoot(shipBullets(), alien);
    mDriver.frame(STEP);
    assertFalse(alien.isVisible());
    assertTrue(all(ExplosionActor.class).stream().anyMatch(Actor::isVisible));
    GeneralActor gem = pickups().get(5);
    assertTrue(gem.isVisible());
    assertEquals(672 + 24 - 8, gem.getX(), 0f);
    assertEquals(value, score());

    // Touching the gem hides it and adds 10 points to the alien's value.
    ship().setPosition(672, 384);
    mDriver.frame(STEP);
    assertFalse(gem.isVisible());
    assertEquals(value + 10, score());

    int hits = 1;
    // The alien comes back after a hit, so bullets keep coming until it stays hidden for 0.1 s;
    // the three seconds after that confirm it is gone for good.
    while (within(0.1f, alien::isVisible)) {
      shoot(shipBullets(), alien);
      mDriver.frame(STEP);
      hits++;
    }
    assertTrue(hits > 1);
    frames(3f, STEP);
    assertFalse("its last sprite has left the level", alien.isVisible());
  }

  @Test
  public void aHitCostsALifeTheShipReturnsAfterTwoSecondsAndPointsGiveLives() throws InterruptedException {
    play();
    calm();
    // A hit hides the ship and removes an icon. The ship is still hidden at 1.9 s and back at its
    // start x by 2.1 s.
    assertEquals(2, livesShown());
    hitShip();
    assertFalse(ship().isVisible());
    assertEquals(1, livesShown());
    frames(1.9f, STEP);
    assertFalse(ship().isVisible());
    frames(0.2f, STEP);
    assertTrue(ship().isVisible());
    assertEquals(672f, ship().getX(), 0f);

    // The first 5000 points bring an icon back. The second 5000 leave the count at two icons, the
    // cap of three lives.
    send(50, 5000);
    assertEquals(2, livesShown());
    send(50, 5000);
    assertEquals("never more than three", 2, livesShown());

    // Three more hits end the game, and the game-over dialog appears between 1.9 s and 2.1 s after
    // the last one.
    for (int life = 3; life > 0; life--) {
      assertTrue(within(3f, () -> ship().isVisible()));
      hitShip();
    }
    frames(1.9f, STEP);
    assertTrue(all(Dialog.class).isEmpty());
    frames(0.2f, STEP);
    assertEquals(1, all(Dialog.class).size());
  }

  @Test
  public void aBonusOpensWarnsClosesAndScoresWhenReached() throws InterruptedException {
    play();
    calm();
    List<BonusActor> bonuses = all(BonusActor.class);
    // At 0.1 s frames, the first bonus stays closed at y 336 until 19.9 s and is open at y 288 by
    // 20.1 s.
    frames(19.9f, 0.1f);
    assertEquals(336f, bonuses.get(0).getY(), 0f);
    int alarms = Headless.plays("mfx/alarm.wav");
    frames(0.2f, 0.1f);
    assertEquals("opened", 288f, bonuses.get(0).getY(), 0f);
    // There is no alarm up to 26.8 s, an alarm by 29.8 s, and the bonus is closed again by 30.0 s.
    // The next bonus is open by 50.0 s, and reaching it scores 200.
    frames(6.7f, 0.1f);
    assertEquals(alarms, Headless.plays("mfx/alarm.wav"));
    frames(3f, 0.1f);
    assertTrue("warns before it closes", Headless.plays("mfx/alarm.wav") > alarms);
    frames(0.2f, 0.1f);
    assertEquals("closed", 336f, bonuses.get(0).getY(), 0f);

    frames(20f, 0.1f);
    assertEquals("the next one opens", 288f, bonuses.get(1).getY(), 0f);
    ship().setPosition(bonuses.get(1).getX(), bonuses.get(1).getY());
    mDriver.frame(STEP);
    assertFalse(bonuses.get(1).isVisible());
    assertEquals(200, score());
  }

  @Test
  public void aPowerUpIsCollectedAndEndsAfterItsTime() throws InterruptedException {
    play();
    calm();
    List<Integer> messages = new ArrayList<>();
    MessageManager.getInstance().addListeners(telegram -> messages.add(telegram.message), 60, 61, 62);
    // A power-up among pickups 1 to 4 shows within 11 s, and touching it sends message 60 alone.
    assertTrue(within(11f, () -> pickups().subList(1, 5).stream().anyMatch(Actor::isVisible)));
    GeneralActor powerUp = pickups().subList(1, 5).stream().filter(Actor::isVisible).findFirst().get();
    ship().setPosition(powerUp.getX(), powerUp.getY());
    mDriver.frame(STEP);
    assertFalse(powerUp.isVisible());
    assertEquals(List.of(60), messages);

    // Timed from collection, message 61 comes between 16.9 s and 17.1 s, and 62 comes by 20.1 s.
    frames(16.9f, 0.1f);
    assertEquals(List.of(60), messages);
    frames(0.2f, 0.1f);
    assertEquals("the shield flashes as the time runs out", List.of(60, 61), messages);
    frames(3f, 0.1f);
    assertEquals(List.of(60, 61, 62), messages);
  }

  /**
   * Measures each alien's move over one frame and returns the largest move under 3 pixels, leaving
   * out bigger jumps. It relies on aliens() keeping the same order between frames.
   */
  private float fastestAlienStep(float seconds) {
    float fastest = 0;
    for (float time = 0; time < seconds; time += STEP) {
      List<Vector2> before = aliens().stream().map(a -> new Vector2(a.getX(), a.getY())).collect(Collectors.toList());
      mDriver.frame(STEP);
      for (int i = 0; i < before.size(); i++) {
        float step = before.get(i).dst(aliens().get(i).getX(), aliens().get(i).getY());
        if (step < 3) {
          fastest = Math.max(fastest, step);
        }
      }
    }
    return fastest;
  }

  @Test
  public void eachPowerUpDoesWhatItsMessageSaysUntilItEnds() throws InterruptedException {
    play();
    // Power-up 0 is the shield: a hit leaves the ship visible and both icons shown.
    send(60, 0);
    assertTrue(ship().shieldEnabled());
    hitShip();
    assertTrue("the shield keeps the ship alive", ship().isVisible());
    assertEquals(2, livesShown());

    send(60, 1);
    // The first four seconds are measured and discarded, and the second four are checked. Under
    // power-up 1, no alien moves more than 1 pixel a frame.
    fastestAlienStep(4f);
    assertEquals("slow halves the aliens' speed", 1f, fastestAlienStep(4f), 0f);

    send(60, 2);
    calm();
    Touchpad firePad = hudAll(Touchpad.class).get(1);
    press(firePad, 0.95f, 0.5f);
    shotsWhile(0.25f, 0.25f);
    // With power-up 2, one press fires four bullets, and each moves by a different offset in the
    // next frame.
    List<BulletActor> fired = shipBullets().stream().filter(BulletActor::fired).collect(Collectors.toList());
    assertEquals("all-direction fire sends four bullets", 4, fired.size());
    List<Vector2> from = fired.stream().map(b -> new Vector2(b.getX(), b.getY())).collect(Collectors.toList());
    mDriver.frame(STEP);
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < i; j++) {
        assertNotEquals(fired.get(i).getX() - from.get(i).x + "," + (fired.get(i).getY() - from.get(i).y),
            fired.get(j).getX() - from.get(j).x + "," + (fired.get(j).getY() - from.get(j).y));
      }
    }

    send(60, 3);
    assertTrue(all(ChevronActor.class).get(0).isVisible());

    // Every alien bullet is spent before 62 ends the power-ups; 62 turns off both the shield and
    // the chevrons.
    assertTrue("the aliens' last bullets are gone", within(5f, () -> alienBullets().stream().noneMatch(BulletActor::fired)));
    send(62);
    assertFalse(ship().shieldEnabled());
    assertFalse(all(ChevronActor.class).get(0).isVisible());
    release(firePad);
    // After release and two seconds, no ship bullet is in flight, so the next press counts exactly
    // one bullet for one shot.
    frames(2f, STEP);
    assertTrue(shipBullets().stream().noneMatch(BulletActor::fired));
    press(firePad, 0.95f, 0.5f);
    shotsWhile(0.25f, 0.25f);
    assertEquals("one bullet a shot again", 1, shipBullets().stream().filter(BulletActor::fired).count());
  }

  @Test
  public void theBossComesWhenTheAliensAreGoneAndItsDefeatStartsTheNextLevel() throws ReflectiveOperationException, InterruptedException {
    play();
    int shotsLevelOne = 0;
    // Counts how many times the HUD can fire from the start of the level; the second level's count
    // is compared against this number.
    for (; hud().canFire(); shotsLevelOne++) {
      hud().fire();
    }
    hud().energyRecharge();
    // For two seconds every visible alien is shot each frame, which clears the level; the boss
    // then comes within five seconds.
    for (int frame = 0; frame < 120; frame++) {
      aliens().stream().filter(Actor::isVisible).forEach(alien -> shoot(shipBullets(), alien));
      mDriver.frame(STEP);
    }
    assertTrue(aliens().stream().noneMatch(Actor::isVisible));
    BossActor boss = all(BossActor.class).get(0);
    assertTrue(within(5f, boss::isVisible));
    send(60, 0);
    int score = score();

    // With power-up 0 sent, ten bullets at the boss are all used up without scoring a point or
    // downing it.
    for (int i = 0; i < 10; i++) {
      shoot(shipBullets(), boss);
    }
    mDriver.frame(STEP);
    assertTrue("the shield stops the bullets", shipBullets().stream().noneMatch(BulletActor::fired));
    assertEquals(score, score());
    assertTrue(boss.isVisible());

    // Once the alien bullets include a homing one, nine hits leave the boss standing and the tenth
    // brings it down for 1000 points.
    assertTrue(within(3f, () -> alienBullets().stream().anyMatch(BulletActor::isHoming)));
    for (int i = 0; i < 9; i++) {
      shoot(shipBullets(), boss);
    }
    mDriver.frames(2, STEP);
    assertTrue("nine hits leave it standing", boss.isVisible());
    score = score();
    shoot(shipBullets(), boss);
    mDriver.frames(2, STEP);
    assertFalse(boss.isVisible());
    assertEquals(score + 1000, score());

    // The next level shows aliens within three seconds, reads "02", and allows five shots fewer
    // than the first level.
    assertTrue(within(3f, () -> aliens().stream().anyMatch(Actor::isVisible)));
    assertEquals("02", level());
    int shotsLevelTwo = 0;
    for (; hud().canFire(); shotsLevelTwo++) {
      hud().fire();
    }
    assertEquals(shotsLevelOne - 5, shotsLevelTwo);
  }

  private void endTheGame() {
    // Calms the aliens, takes all three lives, and waits up to 2.5 s for the game-over dialog.
    calm();
    for (int life = 3; life > 0; life--) {
      assertTrue(within(3f, () -> ship().isVisible()));
      hitShip();
    }
    assertTrue(within(2.5f, () -> !all(Dialog.class).isEmpty()));
  }

  @Test
  public void aHighScoreTakesTheTypedNameAndPlayStartsANewGame() throws InterruptedException {
    play();
    // 1230 points take first place. Typing drops the hyphen and the exclamation mark, and the
    // stored name keeps the first fourteen remaining characters. The entry is saved as a
    // seven-digit score, a comma and the name, followed by '~'.
    send(50, 1230);
    score();
    endTheGame();
    assertTrue(find(dialog(), Label.class).stream().anyMatch(l -> l.getText().toString().equals("High score! You placed 1st.")));
    TextField name = find(dialog(), TextField.class).get(0);
    mDriver.stage().setKeyboardFocus(name);
    for (char c : "Ann-e 2!xyzxyzxyzxyz".toCharArray()) {
      mDriver.stage().keyTyped(c);
    }
    // Play saves the score and starts a new game at 0 points. Escape then returns to the menu,
    // whose high scores list the saved name.
    answer("Play");
    assertTrue(prefs().getString("scores").startsWith("0001230,Anne 2xyzxyzxy~"));
    assertTrue(playing());
    assertEquals(0, score());

    mDriver.stage().keyDown(Keys.ESCAPE);
    assertTrue(backAtTheMenu());
    MenuScreen menu = (MenuScreen) mDriver.game.getScreen();
    menu.highScores();
    assertTrue(find(menu.getRoot(), Label.class).stream().anyMatch(l -> l.getText().toString().equals("Anne 2xyzxyzxy")));
  }

  @Test
  public void aBlankNameIsSavedAsDashesAndNoHighScoreSaysSo() throws InterruptedException {
    play();
    // A name left blank is saved as three dashes after Exit. A second game with no points sent
    // gets no place and no name field.
    send(50, 10);
    score();
    endTheGame();
    answer("Exit");
    assertTrue(prefs().getString("scores").startsWith("0000010,---~"));
    assertTrue(backAtTheMenu());

    click(find(mDriver.stage().getRoot(), ImageButton.class).get(0));
    assertTrue(playing());
    endTheGame();
    assertTrue(find(dialog(), Label.class).stream().anyMatch(l -> l.getText().toString().equals("No high score this time...")));
    assertTrue(find(dialog(), TextField.class).isEmpty());
  }

  @Test
  public void backEscapeAndTheHudBackButtonLeaveForTheMenu() throws InterruptedException {
    play();
    // Back goes through the ad screen to the menu. Escape and the HUD's fourth plain GeneralActor
    // each take a new game back to the menu as well.
    mDriver.stage().keyDown(Keys.BACK);
    assertTrue(mDriver.game.getScreen() instanceof AdScreen);
    assertTrue(backAtTheMenu());

    for (Runnable leave : new Runnable[]{
        () -> mDriver.stage().keyDown(Keys.ESCAPE),
        () -> click(exactly(hudAll(GeneralActor.class), GeneralActor.class).get(3))}) {
      click(find(mDriver.stage().getRoot(), ImageButton.class).get(0));
      assertTrue(playing());
      leave.run();
      assertTrue(backAtTheMenu());
    }
  }
}
