/*
 * Runs the main menu stage: a title image, a progress bar and a row of five image buttons for
 * play, settings, high scores, help and exit. When the screen is built to spin its buttons, they
 * start transparent, and act() fills the bar by random steps each frame. When the bar reaches its
 * maximum, act() fades all five buttons in once. The settings, high-score and help buttons each
 * open a Dialog held in mDialog, and any earlier dialog is removed before a new one is made.
 * Settings are read from and written to the "cf_properties" preferences.
 */
package au.syvedor.crossfire.main;

import static au.syvedor.crossfire.util.AppConstants.ATLAS;

import au.syvedor.crossfire.actor.GeneralActor;
import au.syvedor.crossfire.util.AppConstants;
import au.syvedor.crossfire.util.HighScores;
import au.syvedor.crossfire.util.HudScreen;
import au.syvedor.crossfire.util.ScreenEnum;
import au.syvedor.crossfire.util.ScreenManager;
import au.syvedor.crossfire.util.UIFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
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
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;

public class MenuHudScreen extends HudScreen
{
    /**
     * Holds whichever settings, high-score or help dialog was opened last; each opener removes it
     * first, so at most one of these dialogs is on the stage.
     */
    private       Dialog        mDialog;
    private       Texture       mTitleTexture;
    private       ProgressBar   mProgressBar;
    /**
     * Initial progress bar value; 0 makes the bar fill from empty, while 400 (the bar's maximum)
     * shows it already full.
     */
    private       float         mStartProgress = 0;
    /**
     * True while the buttons are still waiting to fade in; act() clears it after starting the fade
     * so fadeInButtons() runs once.
     */
    private       boolean       mFadeInButtons = true;
    private final ImageButton[] mButton        = new ImageButton[5];

    /**
     * With spinButtons false, the bar starts full and the buttons are drawn opaque, so act() never
     * triggers a fade.
     */
    public MenuHudScreen(Viewport viewport, SpriteBatch batch, boolean spinButtons)
    {
        super(viewport, batch);

        if (!spinButtons)
        {
            mStartProgress = 400;
            mFadeInButtons = false;
        }
    }

    @Override
    public void buildStage()
    {
        mTitleTexture       = new Texture(Gdx.files.internal("gfx/title4.png"));
        TextureRegion tr    = new TextureRegion(mTitleTexture);
        mTitleTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear);

        // Centres the title horizontally; vertically it is centred and then raised by a quarter of
        // its own height, e.g. a region 200 high is lifted 50 units above centre.
        GeneralActor ga = new GeneralActor((AppConstants.SCREEN_HUD_WIDTH - tr.getRegionWidth()) * 0.5f, (AppConstants.SCREEN_HUD_HEIGHT - tr.getRegionHeight()) * 0.5f + (tr.getRegionHeight() * 0.25f), tr, 0);
        addActor(ga);


        // Buttons sit 80 units below the title's bottom edge, and each button's position is taken
        // from this one value.
        final float buttonY = ga.getY() - 80;

        ScreenManager sm = ScreenManager.getInstance();

        // The same atlas region is used for the up and down images, so pressing a button does not
        // change how it looks.
        mButton[0] = UIFactory.createButton(sm.getAtlasTexture(ATLAS, "play"), sm.getAtlasTexture(ATLAS, "play"));
        // Buttons are placed 82 units apart at x = 220, 302, 384, 466 and 548.
        mButton[0].setPosition(220, buttonY);
        // Alpha 0 hides the button until fadeInButtons() animates it to full opacity.
        mButton[0].setColor(1, 1, 1, mFadeInButtons ? 0 : 1);
        mButton[0].addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                Gdx.app.debug("CF", "Play");
                ScreenManager.getInstance().showScreen(ScreenEnum.PLAY, "new_game");
            }
        });
        addActor(mButton[0]);


        mButton[1] = UIFactory.createButton(sm.getAtlasTexture(ATLAS, "settings"), sm.getAtlasTexture(ATLAS, "settings"));
        mButton[1].setPosition(302, buttonY);
        mButton[1].setColor(1, 1, 1, mFadeInButtons ? 0 : 1);
        mButton[1].addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                Gdx.app.debug("CF", "Settings dialog");
                settings();
            }
        });
        addActor(mButton[1]);


        mButton[2] = UIFactory.createButton(sm.getAtlasTexture(ATLAS, "trophy"), sm.getAtlasTexture(ATLAS, "trophy"));
        mButton[2].setPosition(384, buttonY);
        mButton[2].setColor(1, 1, 1, mFadeInButtons ? 0 : 1);
        mButton[2].addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                Gdx.app.debug("CF", "Highscores dialog");
                highScores();
            }
        });
        addActor(mButton[2]);


        mButton[3] = UIFactory.createButton(sm.getAtlasTexture(ATLAS, "help"), sm.getAtlasTexture(ATLAS, "help"));
        mButton[3].setPosition(466, buttonY);
        mButton[3].setColor(1, 1, 1, mFadeInButtons ? 0 : 1);
        mButton[3].addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                Gdx.app.debug("CF", "Help dialog");
                help();
            }
        });
        addActor(mButton[3]);


        mButton[4] = UIFactory.createButton(sm.getAtlasTexture(ATLAS, "exit"), sm.getAtlasTexture(ATLAS, "exit"));
        mButton[4].setPosition(548, buttonY);
        // Same alpha rule as the other buttons, written with the condition negated.
        mButton[4].setColor(1, 1, 1, !mFadeInButtons ? 1 : 0);
        mButton[4].addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                Gdx.app.debug("CF", "Exit");
                // Releases this screen's resources, including the title texture, before the
                // application is asked to quit.
                dispose();
                Gdx.app.exit();
            }
        });
        addActor(mButton[4]);


        // progress bar
        mProgressBar = new ProgressBar(0, 400, 0.01f, false, mSkin);
        mProgressBar.setPosition(200, ga.getY() - 30);
        mProgressBar.setValue(mStartProgress);
        mProgressBar.setWidth(400);
        mProgressBar.setHeight(20);
        addActor(mProgressBar);

        // Drops any dialog left over from an earlier build so a rebuilt stage starts without one.
        if (mDialog != null) mDialog.remove();
    }


    @Override
    public void act(float delta)
    {
        super.act(delta);

        float value = mProgressBar.getValue();
        // The equality test depends on ProgressBar.setValue clamping to the maximum. For example,
        // 395 plus a random 7 gives 402, which is stored as 400, so the next frame matches and
        // starts the fade.
        if (mFadeInButtons && value == mProgressBar.getMaxValue())
        {
            fadeInButtons();
            mFadeInButtons = false;
        }
        else
        {
            // Adds a random whole step in [0, PROGRESS_BAR_SPEED). This branch keeps running after
            // the fade has started or when the bar starts full, but clamping holds the value at
            // 400.
            mProgressBar.setValue(value + AppConstants.RANDOM.nextInt(AppConstants.PROGRESS_BAR_SPEED));
        }
    }


    public void fadeInButtons()
    {
        for (ImageButton m : mButton)
        {
            // Animates each button's alpha up to 1 over one second, from the 0 set in
            // buildStage().
            m.addAction(Actions.fadeIn(1));
        }
    }


    /**
     * Builds a modal-style settings dialog whose widgets start from the stored preferences;
     * nothing is written until Save is pressed.
     */
    public void settings()
    {
        final Preferences prefs = Gdx.app.getPreferences("cf_properties");

        // Both volume sliders cover 0 to 100 in whole steps and default to 100 when no value is
        // stored.
        final Slider effectsVolume = new Slider(0, 100, 1, false, mSkin);
        effectsVolume.setValue(prefs.getInteger("effects_volume", 100));

        final Slider    musicVolume = new Slider(0, 100, 1, false, mSkin);
        musicVolume.setValue(prefs.getInteger("music_volume", 100));

        final CheckBox dpad      = new CheckBox("D-Pad", mSkin, "radio");
        final CheckBox joystick  = new CheckBox("Joystick", mSkin, "radio");
        // Joining the two radio boxes in one group lets only one be checked at a time; checking
        // joystick below unchecks D-Pad.
        new ButtonGroup<CheckBox>(dpad, joystick);
        final CheckBox leftHanded = new CheckBox("", mSkin);
        leftHanded.setChecked(prefs.getBoolean("left_hand", false));

        // Stored value 1 selects D-Pad and 2 selects Joystick; the default when nothing is stored
        // is 1.
        int controlType = prefs.getInteger("input_control", 1);
        if (controlType == 1)
            dpad.setChecked(true);
        else if (controlType == 2)
            joystick.setChecked(true);

        if (mDialog != null) mDialog.remove();
        mDialog = new Dialog("Settings", mSkin)
        {
            @Override
            protected void result(Object object)
            {
                // The object is the Boolean passed to button() below: false for Cancel and true
                // for Save. Only Save writes preferences, and the dialog closes either way.
                if ((Boolean) object)
                {
                    // Any state other than D-Pad checked is saved as 2, the joystick setting.
                    if (dpad.isChecked())
                        prefs.putInteger("input_control", 1);
                    else
                        prefs.putInteger("input_control", 2);

                    // Slider values are floats, and these casts store them as the whole numbers
                    // that the getInteger reads above expect.
                    prefs.putInteger("music_volume", (int) musicVolume.getValue());
                    prefs.putInteger("effects_volume", (int) effectsVolume.getValue());
                    prefs.putBoolean("left_hand", leftHanded.isChecked());
                    // Without flush the changed values are not persisted to storage.
                    prefs.flush();
                }
                hide();
                remove();
            }
        };


        Table t = new Table(mSkin);
        t.pad(0);

        t.add("Background music ").align(Align.left).padBottom(7);
        // The slider spans two columns, so it lines up with the D-Pad and Joystick cells in the
        // controller row.
        t.add(musicVolume).align(Align.left).colspan(2).width(250);
        t.row();

        t.add("Sound effects ").align(Align.left).padBottom(7);
        t.add(effectsVolume).align(Align.left).colspan(2).width(250);
        t.row();

        t.add("Controller ").align(Align.left).padBottom(7);
        t.add(dpad).align(Align.left);
        t.add(joystick).align(Align.left);
        t.row();

        t.add("Left handed ").align(Align.left).padBottom(0);
        t.add(leftHanded).align(Align.left);
        t.row();

        t.pack();

        mDialog.getContentTable().add(t);

        mDialog.button(" Cancel ", false);
        mDialog.button(" Save ", true);
        mDialog.setMovable(false);
        // Shows the dialog on this stage; setMovable(false) keeps the player from dragging it.
        mDialog.show(this);
    }


    /**
     * Shows the entries from HighScores in a table with one row per entry, with a single Close
     * button.
     */
    public void highScores()
    {
        if (mDialog != null) mDialog.remove();
        mDialog = new Dialog("High Scores", mSkin)
        {
            @Override
            protected void result(Object object)
            {
                hide();
                remove();
            }
        };


        HighScores hs = new HighScores();
        String[] scores = hs.getHighScores();

        Table t = new Table(mSkin);
        t.pad(0);

        for (String score : scores)
        {
            // Each entry must contain a comma: the part before it goes right-aligned in the first
            // column, and the part after it goes centred in a 250-wide cell spanning three
            // columns.
            String[] split = score.split(",");

            t.add(split[0]).align(Align.right);
            t.add(" ").align(Align.left);
            t.add(split[1]).align(Align.center).colspan(3).width(250);
            t.row();
        }

        t.pack();

        mDialog.getContentTable().add(t);

        mDialog.button(" Close ", false);
        mDialog.setMovable(false);
        mDialog.show(this);
    }


    /**
     * Builds a scrollable help page laid out as an eight-column table, where each icon/text pair
     * takes two columns, so each row holds up to four pairs.
     */
    public void help()
    {
        if (mDialog != null) mDialog.remove();
        mDialog = new Dialog("Help", mSkin)
        {
            @Override
            protected void result(Object object)
            {
                hide();
                remove();
            }
        };


        Table t = new Table(mSkin);
        t.pad(5);


        {
            // The intro text spans all eight columns and wraps within 520 units, the same width as
            // the scroll pane.
            Label l = new Label("You are surrounded! Lasers bombard your ship from all directions. You will have to have eyes in the back of your head or you will get caught in the crossfire.", mSkin);
            l.setWrap(true);
            t.add(l).align(Align.left).colspan(8).width(520);
            t.row();

            // A blank 10-high cell adds spacing before the icon rows.
            t.add(" ").height(10);
            t.row();
        }


        ScreenManager sm       = ScreenManager.getInstance();
        int           iconSize = 32;

        { // aliens
            Drawable           d = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "help_alien0"));
            ImageButton button      = new ImageButton(d);
            // Disabled image buttons act here only as fixed-size icons, not as controls.
            button.setDisabled(true);
            t.add(button).width(iconSize).height(iconSize);
            // Text beside each icon is a fixed string; none of these values is read from game
            // data.
            t.add("10").align(Align.left);

            d = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "help_alien1"));
             button = new ImageButton(d);
            button.setDisabled(true);
            t.add(button).width(iconSize).height(iconSize);
            t.add("20").align(Align.left);

            d = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "help_alien2"));
             button = new ImageButton(d);
            button.setDisabled(true);
            t.add(button).width(iconSize).height(iconSize);
            t.add("30").align(Align.left);

            d = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "help_boss"));
             button = new ImageButton(d);
            button.setDisabled(true);
            t.add(button).width(iconSize).height(iconSize);
            t.add("1000").align(Align.left);

            t.row();
        }

        { // bonus
            Drawable           d = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "help_bonus1"));
            ImageButton button      = new ImageButton(d);
            button.setDisabled(true);
            t.add(button).width(iconSize).height(iconSize);
            t.add("100").align(Align.left);

            d = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "help_bonus2"));
             button = new ImageButton(d);
            button.setDisabled(true);
            t.add(button).width(iconSize).height(iconSize);
            t.add("200").align(Align.left);

            d = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "help_bonus3"));
             button = new ImageButton(d);
            button.setDisabled(true);
            t.add(button).width(iconSize).height(iconSize);
            t.add("400").align(Align.left);

            d = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "help_bonus4"));
             button = new ImageButton(d);
            button.setDisabled(true);
            t.add(button).width(iconSize).height(iconSize);
            t.add("800").align(Align.left);

            t.row();
        }


        {
            Label l = new Label("Power-ups:", mSkin);
            l.setWrap(true);
            t.add(l).align(Align.left).colspan(8).width(520);
            t.row();
        }

        { // powerups
            Drawable d = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "powerup_speed"));
            ImageButton button= new ImageButton(d);
            button.setDisabled(true);
            t.add(button).width(iconSize).height(iconSize);
            t.add("Slow").align(Align.left);

            d = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "powerup_weapon"));
             button= new ImageButton(d);
            button.setDisabled(true);
            t.add(button).width(iconSize).height(iconSize);
            t.add("Weapons").align(Align.left);

            d = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "powerup_shield"));
             button= new ImageButton(d);
            button.setDisabled(true);
            t.add(button).width(iconSize).height(iconSize);
            t.add("Shield").align(Align.left);

            d = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "powerup_teleport"));
             button= new ImageButton(d);
            button.setDisabled(true);
            t.add(button).width(iconSize).height(iconSize);
            t.add("Teleport").align(Align.left);
            t.row();

            // Recharge goes on a row of its own after the four power-ups in the row above.
            d = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "recharge"));
             button= new ImageButton(d);
            button.setDisabled(true);
            t.add(button).width(iconSize).height(iconSize);
            t.add("Recharge").align(Align.left);
            t.row();

            t.row();
        }


        {
            // A 20-high blank cell separates the extra-life line from the power-up rows.
            t.add(" ").height(20);
            t.row();

            Drawable d = new TextureRegionDrawable(sm.getAtlasTexture(ATLAS, "hero_life"));
            ImageButton button= new ImageButton(d);
            button.setDisabled(true);
            t.add(button).width(iconSize).height(iconSize);
            // Spans three columns so the longer text is not squeezed into a single pair's cell.
            t.add("New life at 5000").colspan(3).align(Align.left);
        }

        final ScrollPane sp = new ScrollPane(t, mSkin);
        // Horizontal scrolling is disabled and vertical scrolling left on, so the table keeps the
        // pane's width and scrolls only up and down.
        sp.setScrollingDisabled(true, false);
        sp.pack();
        sp.layout();


        // The pane is fixed at 520 by 220; content taller than 220 is reached by scrolling.
        mDialog.getContentTable().add(sp).width(520).height(220);
        mDialog.button(" Close ", false);
        mDialog.setMovable(false);
        mDialog.show(this);
    }


    @Override
    public void dispose()
    {
        super.dispose();
        if (mDialog != null) mDialog.remove();
        if (mTitleTexture != null) mTitleTexture.dispose();
    }
}
