/*
 * Runs the main menu: a title image, a progress bar that fills at a random rate, and five icon
 * buttons for play, settings, high scores, help and exit. The constructor decides whether the bar
 * starts empty with hidden buttons or starts full with visible ones. buildStage seeds default
 * preferences and then creates every actor. Each render advances the bar, and once it is full the
 * buttons fade in a single time. The settings, high scores and help buttons open dialogs built
 * from the shared skin, and settings writes back to the same "cf_properties" preferences that
 * initialiseProperties seeds.
 */
package au.syvedor.crossfire.main;

import static au.syvedor.crossfire.util.AppConstants.ATLAS;

import au.syvedor.crossfire.actor.GeneralActor;
import au.syvedor.crossfire.util.AbstractScreen;
import au.syvedor.crossfire.util.AppConstants;
import au.syvedor.crossfire.util.HighScores;
import au.syvedor.crossfire.util.ScreenEnum;
import au.syvedor.crossfire.util.ScreenManager;
import au.syvedor.crossfire.util.UIFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class MenuScreen extends AbstractScreen {

	/**
	 * Loading bar whose range is 0 to 896, set in buildStage; reaching the maximum is what
	 * triggers the button fade.
	 */
	private ProgressBar mProgressBar;

	/**
	 * Starting bar value; a non-"new" screen uses 896, the bar maximum, so it starts complete.
	 */
	private float mStartProgress = 0.0f;

	private Skin mSkin;

	private Texture mTitleTexture;

	/**
	 * Stays true until the fade has been started; buildStage also reads it to give the buttons an
	 * alpha of 0.
	 */
	private boolean mFadeInButtons = true;

	/**
	 * Slots in order are play, settings, high scores, help and exit; fadeInButtons walks all five,
	 * so buildStage must fill every slot before render runs.
	 */
	private final ImageButton[] mButton = new ImageButton[5];

	/**
	 * Constructor
	 * 
	 * @param mode
	 *            "new" to show the loading progress, anything else shows the
	 *            buttons straight away
	 */
	public MenuScreen(String mode) {
		// mode must not be null because equals is called on it.
		if (!mode.equals("new")) {
			mStartProgress = 896.0f;
			mFadeInButtons = false;
		}

		Gdx.app.log("Crossfire", "Device details: " + Gdx.graphics.getWidth() + " x " + Gdx.graphics.getHeight() + ", DPI: "
				+ Gdx.graphics.getDensity());

		// Registers this screen so keyDown sees BACK and ESCAPE; catching BACK stops the platform
		// acting on that key itself.
		Gdx.input.setInputProcessor(this);
		Gdx.input.setCatchKey(Keys.BACK, true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see au.syvedor.crossfire.util.AbstractScreen#buildStage()
	 */
	@Override
	public void buildStage() {
		// Runs before any dialog can read the preferences, so first-run defaults are always in
		// place.
		initialiseProperties();

		mSkin = new Skin(Gdx.files.internal(AppConstants.SKIN));

		mTitleTexture = new Texture(Gdx.files.internal("gfx/title.png"));
		mTitleTexture.setFilter(TextureFilter.Nearest, TextureFilter.Linear);
		final TextureRegion title = new TextureRegion(mTitleTexture);
		// Centres the title horizontally and raises it a quarter of its height above vertical
		// centre; for a 200-high title on a 720-high screen, y = (720 - 200) * 0.5 + 50 = 310.
		final GeneralActor titleText = new GeneralActor((AppConstants.SCREEN_WIDTH - title.getRegionWidth()) * 0.5f,
				(AppConstants.SCREEN_HEIGHT - title.getRegionHeight()) * 0.5f + title.getRegionHeight() * 0.25f, title, 0.0f);
		addActor(titleText);

		// The buttons sit 120 units below the title's bottom edge at x = 328, 468, 608, 748 and
		// 888, which are 140 apart; the bar sits 50 below the title.
		final float y = titleText.getY() - 120.0f;

		final ScreenManager sm = ScreenManager.getInstance();

		mButton[0] = UIFactory.createButton(sm.getAtlasTexture(ATLAS, "play"), sm.getAtlasTexture(ATLAS, "play"));
		mButton[0].setPosition(328.0f, y);
		// Alpha 0 keeps the button invisible until fadeInButtons animates it; in "continue" mode
		// it is drawn fully opaque at once.
		mButton[0].setColor(1, 1, 1, mFadeInButtons ? 0 : 1);
		mButton[0].addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent e, float x, float y) {
				Gdx.app.debug("CF", "Play");
				ScreenManager.getInstance().showScreen(ScreenEnum.PLAY, "new_game");
			}
		});
		addActor(mButton[0]);

		mButton[1] = UIFactory.createButton(sm.getAtlasTexture(ATLAS, "settings"), sm.getAtlasTexture(ATLAS, "settings"));
		mButton[1].setPosition(468.0f, y);
		mButton[1].setColor(1, 1, 1, mFadeInButtons ? 0 : 1);
		mButton[1].addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent e, float x, float y) {
				Gdx.app.debug("CF", "Settings dialog");
				settings();
			}
		});
		addActor(mButton[1]);

		mButton[2] = UIFactory.createButton(sm.getAtlasTexture(ATLAS, "trophy"), sm.getAtlasTexture(ATLAS, "trophy"));
		mButton[2].setPosition(608.0f, y);
		mButton[2].setColor(1, 1, 1, mFadeInButtons ? 0 : 1);
		mButton[2].addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent e, float x, float y) {
				Gdx.app.debug("CF", "Highscores dialog");
				highScores();
			}
		});
		addActor(mButton[2]);

		mButton[3] = UIFactory.createButton(sm.getAtlasTexture(ATLAS, "help"), sm.getAtlasTexture(ATLAS, "help"));
		mButton[3].setPosition(748.0f, y);
		mButton[3].setColor(1, 1, 1, mFadeInButtons ? 0 : 1);
		mButton[3].addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent e, float x, float y) {
				Gdx.app.debug("CF", "Help dialog");
				help();
			}
		});
		addActor(mButton[3]);

		mButton[4] = UIFactory.createButton(sm.getAtlasTexture(ATLAS, "exit"), sm.getAtlasTexture(ATLAS, "exit"));
		mButton[4].setPosition(888.0f, y);
		mButton[4].setColor(1, 1, 1, mFadeInButtons ? 0 : 1);
		mButton[4].addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent e, float x, float y) {
				Gdx.app.debug("CF", "Exit");
				// Frees the skin and title texture before asking the application to quit.
				dispose();
				Gdx.app.exit();
			}
		});
		addActor(mButton[4]);

		// The bar ranges from 0 to 896 with a step of 0.01, and its drawn width also matches 896.
		mProgressBar = new ProgressBar(0, 896.0f, 0.01f, false, mSkin);
		mProgressBar.setPosition(192.0f, titleText.getY() - 50.0f);
		mProgressBar.setValue(mStartProgress);
		mProgressBar.setWidth(896.0f);
		mProgressBar.setHeight(40);
		addActor(mProgressBar);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see au.syvedor.crossfire.util.AbstractScreen#canScroll()
	 */
	@Override
	public boolean canScroll() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see au.syvedor.crossfire.util.AbstractScreen#render(float)
	 */
	@Override
	public void render(float delta) {
		// Lets the base screen process the frame before the bar is advanced.
		super.render(delta);

		// Check menu progress is complete
		final float progress = mProgressBar.getValue();
		// The fade starts on the first frame the bar reads its maximum; clearing the flag keeps it
		// from starting again, and every later frame takes the else branch.
		if (mFadeInButtons && progress == mProgressBar.getMaxValue()) {
			// Run the menu buttons fade in animation
			fadeInButtons();
			mFadeInButtons = false;
		} else {
			// Update the progress bar
			mProgressBar.setValue(progress + AppConstants.RANDOM.nextInt(AppConstants.PROGRESS_BAR_SPEED));
		}
	}

	/**
	 * Reveal the buttons
	 */
	public void fadeInButtons() {
		for (ImageButton button : mButton) {
			// fadeIn(1) animates each button's alpha to 1 over one second.
			button.addAction(Actions.fadeIn(1));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see au.syvedor.crossfire.util.AbstractScreen#keyDown (int)
	 */
	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
			Gdx.app.exit();
		}
		// Returns false so the key event is never marked as handled.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see au.syvedor.crossfire.util.AbstractScreen# dispose ()
	 */
	@Override
	public void dispose() {
		// The screen owns the skin and the title texture; buildStage must have run first or these
		// fields are null.
		mSkin.dispose();
		mTitleTexture.dispose();
	}

	/**
	 * Initialise the properties file
	 */
	private void initialiseProperties() {
		final Preferences properties = Gdx.app.getPreferences("cf_properties");
		// The "initialise" flag makes the defaults get written only once, so later launches keep
		// the user's saved values.
		if (!properties.getBoolean("initialise", false)) {
			properties.putInteger("music_volume", 75);
			properties.putInteger("effects_volume", 100);
			properties.putInteger("input_control", 2); // 1 d-pad, 2 joystick
			properties.putBoolean("left_hand", false);
			properties.putLong("last_ad", 0);
			properties
					.putString("scores",
							HighScores.DEFAULT_SCORES);
			properties.putBoolean("initialise", true);
			// flush persists the defaults; without it they would only live in memory.
			properties.flush();
		}
	}

	/**
	 * Settings dialog
	 */
	private void settings() {
		final Preferences prefs = Gdx.app.getPreferences("cf_properties");

		// Both sliders run from 0 to 100 in whole steps, which matches the integer volumes stored
		// in preferences.
		final Slider sliderEffects = new Slider(0, 100, 1, false, mSkin);
		sliderEffects.setValue(prefs.getInteger("effects_volume", 100));
		final Slider sliderMusic = new Slider(0, 100, 1, false, mSkin);
		// The fallback of 100 applies only if the key is missing; initialiseProperties normally
		// stores 75.
		sliderMusic.setValue(prefs.getInteger("music_volume", 100));

		final CheckBox dpad = new CheckBox("D-Pad", mSkin, "radio");
		final CheckBox joystick = new CheckBox("Joystick", mSkin, "radio");
		// The group makes the two radio boxes mutually exclusive; it is not kept in a variable
		// because the boxes refer to it.
		new ButtonGroup<CheckBox>(dpad, joystick);

		final CheckBox leftHanded = new CheckBox("", mSkin);
		leftHanded.setChecked(prefs.getBoolean("left_hand", false));

		// A stored value other than 1 or 2 leaves both boxes unchecked, and saving would then
		// write 2 because D-Pad is not checked.
		final int inputControl = prefs.getInteger("input_control", 1);
		if (inputControl == 1) {
			dpad.setChecked(true);
		} else if (inputControl == 2) {
			joystick.setChecked(true);
		}

		final Dialog dialog = new Dialog(" Settings", mSkin) {
			@Override
			protected void result(Object object) {
				// The object is the Boolean passed to button() below: Cancel gives false, which
				// skips the writes, and Save gives true. In both cases the dialog is then hidden
				// and removed.
				final boolean saveSettings = (Boolean) object;
				if (saveSettings) {
					if (dpad.isChecked()) {
						prefs.putInteger("input_control", 1);
					} else {
						prefs.putInteger("input_control", 2);
					}
					prefs.putInteger("music_volume", (int) sliderMusic.getValue());
					prefs.putInteger("effects_volume", (int) sliderEffects.getValue());
					prefs.putBoolean("left_hand", leftHanded.isChecked());
					prefs.flush();
				}
				hide();
				remove();
			}
		};

		// Three columns: a label, then either a 350-wide slider spanning two columns or the two
		// radio boxes; the " " rows are 10-high spacers.
		final Table contentTable = new Table(mSkin);
		contentTable.pad(20);
		contentTable.add("Background music ").align(Align.left).padBottom(7.0f);
		contentTable.add(sliderMusic).align(Align.left).colspan(2).width(350);
		contentTable.row();
		contentTable.add(" ").align(Align.left).height(10);
		contentTable.row();
		contentTable.add("Sound effects ").align(Align.left).padBottom(7.0f);
		contentTable.add(sliderEffects).align(Align.left).colspan(2).width(350);
		contentTable.row();
		contentTable.add(" ").align(Align.left).height(10);
		contentTable.row();
		contentTable.add("Controller ").align(Align.left).padBottom(7.0f);
		contentTable.add(dpad).align(Align.left);
		contentTable.add(joystick).align(Align.left);
		contentTable.row();
		contentTable.add(" ").align(Align.left).height(10);
		contentTable.row();
		contentTable.add("Left handed ").align(Align.left).padBottom(0.0f);
		contentTable.add(leftHanded).align(Align.left);
		contentTable.row();
		contentTable.add(" ").align(Align.left).height(10);
		contentTable.row();
		contentTable.pack();
		// The packed inner table is nested in the dialog's own content table so its padding and
		// column widths are kept.
		dialog.getContentTable().add(contentTable);
		dialog.button(" Cancel ", false);
		dialog.button(" Save ", true);
		dialog.setMovable(false);
		// The dialog is shown on this stage; it closes and detaches itself in result.
		dialog.show(this);
	}

	/**
	 * High Scores dialog
	 */
	public void highScores() {
		// Any button result just hides and removes the dialog, because nothing is saved.
		final Dialog dialog = new Dialog(" High Scores", mSkin) {
			@Override
			protected void result(Object object) {
				hide();
				remove();
			}
		};

		final HighScores highScores = new HighScores();
		final String[] scores = highScores.getHighScores();

		final Table contentTable = new Table(mSkin);
		contentTable.pad(20);
		for (String score : scores) {
			// Each entry is "score,name"
			final String[] fields = score.split(",");
			contentTable.add(fields[0]).align(Align.right);
			contentTable.add("    ").align(Align.left);
			contentTable.add(fields[1]).align(Align.center).width(320);
			contentTable.row();
			// A 10-high spacer row follows every entry.
			contentTable.add(" ").height(10);
			contentTable.row();
		}

		contentTable.pack();
		dialog.getContentTable().add(contentTable);
		dialog.button(" Close ", false);
		dialog.setMovable(false);
		dialog.show(this);
	}

	/**
	 * Help dialog
	 */
	public void help() {
		// The dialog only displays information, so any button hides and removes it.
		final Dialog dialog = new Dialog(" Help", mSkin) {
			@Override
			protected void result(Object object) {
				hide();
				remove();
			}
		};

		// Laid out as eight columns, picture then caption in alternating cells, so the help text
		// and headings span colspan 8.
		final Table contentTable = new Table(mSkin);
		contentTable.pad(20);
		contentTable.add(" ").height(10);
		contentTable.row();

		final Label label = new Label(
				"You are surrounded! Lasers bombard your ship from all directions. You will have to have eyes in the back of your head or you will get caught in the crossfire.",
				mSkin);
		// Wrapping with a fixed 720 width lets the long description flow onto several lines inside
		// the 800-wide pane.
		label.setWrap(true);
		contentTable.add(label).align(Align.left).colspan(8).width(720);
		contentTable.row();
		contentTable.add(" ").height(20);
		contentTable.row();

		final ScreenManager sm = ScreenManager.getInstance();
		final TextureRegionDrawable alien0 = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "help_alien0"));
		final ImageButton alien0Image = new ImageButton(alien0);
		// Disabled image buttons serve as plain 48 x 48 pictures that ignore clicks.
		alien0Image.setDisabled(true);
		contentTable.add(alien0Image).width(48).height(48);
		// Each caption is the points value shown beside the picture to its left.
		contentTable.add(" 10").align(Align.left);

		final TextureRegionDrawable alien1 = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "help_alien1"));
		final ImageButton alien1Image = new ImageButton(alien1);
		alien1Image.setDisabled(true);
		contentTable.add(alien1Image).width(48).height(48);
		contentTable.add(" 20").align(Align.left);

		final TextureRegionDrawable alien2 = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "help_alien2"));
		final ImageButton alien2Image = new ImageButton(alien2);
		alien2Image.setDisabled(true);
		contentTable.add(alien2Image).width(48).height(48);
		contentTable.add(" 30").align(Align.left);

		final TextureRegionDrawable boss = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "help_boss"));
		final ImageButton bossImage = new ImageButton(boss);
		bossImage.setDisabled(true);
		contentTable.add(bossImage).width(48).height(48);
		contentTable.add(" 1000").align(Align.left);

		contentTable.row();
		contentTable.add(" ").height(10);
		contentTable.row();

		final TextureRegionDrawable bonus1 = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "help_bonus1"));
		final ImageButton bonus1Image = new ImageButton(bonus1);
		bonus1Image.setDisabled(true);
		contentTable.add(bonus1Image).width(48).height(48);
		contentTable.add(" 100").align(Align.left);

		final TextureRegionDrawable bonus2 = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "help_bonus2"));
		final ImageButton bonus2Image = new ImageButton(bonus2);
		bonus2Image.setDisabled(true);
		contentTable.add(bonus2Image).width(48).height(48);
		contentTable.add(" 200").align(Align.left);

		final TextureRegionDrawable bonus3 = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "help_bonus3"));
		final ImageButton bonus3Image = new ImageButton(bonus3);
		bonus3Image.setDisabled(true);
		contentTable.add(bonus3Image).width(48).height(48);
		contentTable.add(" 400").align(Align.left);

		final TextureRegionDrawable bonus4 = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "help_bonus4"));
		final ImageButton bonus4Image = new ImageButton(bonus4);
		bonus4Image.setDisabled(true);
		contentTable.add(bonus4Image).width(48).height(48);
		contentTable.add(" 800").align(Align.left);

		contentTable.row();
		contentTable.add(" ").height(20);
		contentTable.row();
		contentTable.add("Power-ups:").align(Align.left).colspan(8);
		contentTable.row();
		contentTable.add(" ").height(10);
		contentTable.row();

		// The power-ups use a nested table so their five picture-and-label pairs lay out
		// independently of the eight columns above.
		final Table powerupTable = new Table(mSkin);
		powerupTable.pad(0);

		final TextureRegionDrawable speed = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "powerup_speed"));
		final ImageButton speedImage = new ImageButton(speed);
		speedImage.setDisabled(true);
		powerupTable.add(speedImage).width(48).height(48);
		powerupTable.add(" Slow").align(Align.left);

		final TextureRegionDrawable weapon = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "powerup_weapon"));
		final ImageButton weaponImage = new ImageButton(weapon);
		weaponImage.setDisabled(true);
		powerupTable.add(weaponImage).width(48).height(48);
		powerupTable.add(" Weapons").align(Align.left);

		final TextureRegionDrawable shield = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "powerup_shield"));
		final ImageButton shieldImage = new ImageButton(shield);
		shieldImage.setDisabled(true);
		powerupTable.add(shieldImage).width(48).height(48);
		powerupTable.add(" Shield").align(Align.left);

		powerupTable.row();
		powerupTable.add(" ").height(10);
		powerupTable.row();

		final TextureRegionDrawable teleport = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "powerup_teleport"));
		final ImageButton teleportImage = new ImageButton(teleport);
		teleportImage.setDisabled(true);
		powerupTable.add(teleportImage).width(48).height(48);
		powerupTable.add(" Teleport").align(Align.left);

		final TextureRegionDrawable recharge = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "recharge"));
		final ImageButton rechargeImage = new ImageButton(recharge);
		rechargeImage.setDisabled(true);
		powerupTable.add(rechargeImage).width(48).height(48);
		powerupTable.add(" Recharge").align(Align.left);

		// The nested table spans all eight outer columns and is left-aligned.
		contentTable.add(powerupTable).colspan(8).align(Align.left);
		contentTable.row();
		contentTable.add(" ").height(20);
		contentTable.row();

		final TextureRegionDrawable hero = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "hero_life"));
		final ImageButton heroImage = new ImageButton(hero);
		heroImage.setDisabled(true);
		contentTable.add(heroImage).width(48).height(48).align(Align.left);
		// The caption spans three columns so the longer text is not squeezed into one cell.
		contentTable.add(" New life at 5000").colspan(3).align(Align.left);

		final ScrollPane sp = new ScrollPane(contentTable, mSkin);
		// Horizontal scrolling is disabled and vertical scrolling allowed, so content taller than
		// 420 scrolls up and down.
		sp.setScrollingDisabled(true, false);
		sp.pack();
		sp.layout();

		// The pane is fixed at 800 x 420 regardless of how tall the help content is.
		dialog.getContentTable().add(sp).align(Align.left).width(800).height(420);
		dialog.button(" Close ", false);
		dialog.setMovable(false);
		dialog.show(this);
	}
}
