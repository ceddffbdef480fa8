/*
 * Draws a one-row score bar: a hi-score image followed by three zero-padded numbers for high
 * score, score and level, in a font built at runtime that holds only digit glyphs. Points given to
 * update only raise a target score. act then counts the shown score up toward that target 10
 * points at a time, and the high score is raised whenever the score passes it. The labels are
 * found by their child index in the table (1 is the high score, 3 the score, 5 the level), so the
 * order of the add calls in the constructor must stay as it is. The generated font belongs to this
 * actor and is freed in dispose.
 */
package au.syvedor.crossfire.actor;

import static au.syvedor.crossfire.util.AppConstants.ATLAS;

import au.syvedor.crossfire.util.ScreenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.io.File;

public class ScoreBoardActor extends Actor {
	private int mScore;
	/**
	 * The score the display is counting toward; update adds to it, and act closes the gap from
	 * mScore.
	 */
	private int mTargetScore;
	private float mTimer = 0.0f;
	private int mLevel = 1;
	private int mHighScore = 0;
	private final BitmapFont mFont;
	private final Table mScoreTable;
	
	public ScoreBoardActor(float x, float y) {
		FreeTypeFontParameter p = new FreeTypeFontParameter();
		p.size = 18;
		// Glyphs are generated only for the digits 0 to 9.
		p.characters = "0123456789";
		p.minFilter = TextureFilter.Linear;
		p.magFilter = TextureFilter.Linear;
		FreeTypeFontGenerator gen = new FreeTypeFontGenerator( Gdx.files.internal("font" + File.separator + "ethnocentric_rg.otf" ));
		mFont = gen.generateFont( p );
		// The generator is freed as soon as the font exists; the font itself lives until dispose.
		gen.dispose();
		
		mScoreTable = new Table();
		mScoreTable.pad(0);
		mScoreTable.setOrigin(0, 0);
		ImageButton hiscore = new ImageButton( new TextureRegionDrawable(ScreenManager.getInstance().
				getAtlasTexture( ATLAS, "hiscore" )) );
		hiscore.setDisabled(true);
		mScoreTable.add( hiscore ).align(Align.left);
		mScoreTable.add( new Label( String.format(" %07d", mHighScore), new LabelStyle( mFont, Color.WHITE )) ).align(Align.left);
		// An empty spacer cell 210 wide; because it sits at index 2, the score label becomes child
		// 3.
		mScoreTable.add( new Label( "", new LabelStyle( mFont, Color.BLACK )) ).width(210);
		mScoreTable.add( new Label( String.format("%07d", mScore), new LabelStyle( mFont, Color.WHITE ))).align(Align.left);
		mScoreTable.add( new Label( "", new LabelStyle( mFont, Color.BLACK )) ).width(20);
		mScoreTable.add( new Label( String.format("%02d", mLevel), new LabelStyle( mFont, Color.WHITE ))).align(Align.left);
		mScoreTable.setPosition(x, y);
		// reset rewrites the score and level labels and leaves the high score alone.
		reset();
	}
	
	public void setHighScore(int highscore) {
		mHighScore = highscore;
		((Label)(mScoreTable.getChild(1))).setText( String.format("%07d", mHighScore) );
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		mTimer += delta;
		// At most one step is taken per call; at 60 frames a second (delta about 0.0167) that is
		// one 10-point step per frame, so 500 added points take 50 frames to show.
		if( mTimer >= 0.0075f ) {
			mTimer = 0.0f;
			// Steps are always 10 points, so a target that is not a multiple of 10 is stepped
			// past: a target of 25 ends with a score of 30.
			if( mScore < mTargetScore )
				updateInternal(10);
		}
	}
	
	public void update(int score) {
		// Only the target moves here; getScore and the label lag behind until act catches up.
		mTargetScore += score;
	}
	
	private void updateInternal(int score) {
		mScore += score;
		((Label)(mScoreTable.getChild(3))).setText( String.format("%07d", mScore) );
		// The high score follows the score live, one step at a time.
		if(  mScore > mHighScore ) {
			mHighScore = mScore;
			((Label)(mScoreTable.getChild(1))).setText( String.format("%07d", mHighScore) );
		}
	}
	
	public void newLevel() {
		mLevel++;
		((Label)(mScoreTable.getChild(5))).setText(  
				String.format("%02d", mLevel) );
	}
	
	/**
	 * The high score and the step timer are kept across a reset.
	 */
	public void reset() {
		mScore = 0;
		mTargetScore = 0;
		mLevel = 1;
		((Label)(mScoreTable.getChild(5))).setText( String.format("%02d", mLevel) );
		((Label)(mScoreTable.getChild(3))).setText( String.format("%07d", mScore) );
	}
	
	public int getScore() {
		// Returns the counted-up score, which can still be below the total passed to update.
		return mScore;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// The table is not a child of this actor, so it is drawn at the absolute position set in
		// the constructor; moving this actor does not move it.
		mScoreTable.draw(batch, parentAlpha);
	}
	
	public void dispose() {
		mFont.dispose();
	}
}
