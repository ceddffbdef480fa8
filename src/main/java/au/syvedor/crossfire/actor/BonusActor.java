/*
 * A collectible bonus that starts hidden at a pixel position and is drawn as one fixed frame. show
 * moves it one tile in the direction of its sign and hide moves it back by the same amount;
 * neither changes visibility. Once visible, collides tests its polygon against the hero's, and hit
 * hides it and returns its value.
 */
package au.syvedor.crossfire.actor;

import static au.syvedor.crossfire.util.AppConstants.ATLAS;
import static au.syvedor.crossfire.util.AppConstants.TILE_WIDTH_HEIGHT;

import au.syvedor.crossfire.util.ScreenManager;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;

public class BonusActor extends AnimatedActor
{
	private final int mBonusValue;
	private final int mSign;
	private final TextureRegion mTextureRegion;

	public BonusActor(float x, float y, int value, int sign, int texIdx)
	{
		mBonusValue = value;
		mSign = sign;

		TextureRegion atlasRegion = ScreenManager.getInstance().getAtlasTexture(ATLAS, "bonus" + texIdx);
		// Cutting the region into two equal columns gives a 1×2 grid; only the left half ([0][0])
		// is kept, so a 64-pixel-wide region yields a 32-pixel frame.
		TextureRegion[][] frames = atlasRegion.split(atlasRegion.getRegionWidth() / 2, atlasRegion.getRegionHeight());

		mTextureRegion = frames[0][0];
		setWidth(mTextureRegion.getRegionWidth());
		setHeight(mTextureRegion.getRegionHeight());
		setOrigin(mTextureRegion.getRegionWidth() * 0.5F, mTextureRegion.getRegionHeight() * 0.5F);
		mHalfHeight = getHeight() * 0.5F;
		mHalfWidth = getWidth() * 0.5F;
		setPosition(x, y);
		setVisible(false);
	}

	public boolean collides(HeroActor hero)
	{
		if (!isVisible())
		{
			return false;
		}
		return Intersector.overlapConvexPolygons(getBounds(), hero.getBounds());
	}

	public void show()
	{
		// A sign of 1 moves up one tile and -1 moves down; hide subtracts the same offset, so show
		// and hide must be called in pairs or the bonus drifts by a tile each time.
		setPosition(getX(), getY() + mSign * TILE_WIDTH_HEIGHT);
	}

	public void hide()
	{
		setPosition(getX(), getY() - mSign * TILE_WIDTH_HEIGHT);
	}

	/**
	 * Hiding here makes collides return false afterwards, so the value is paid out once per
	 * reveal.
	 */
	public int hit()
	{
		setVisible(false);
		return mBonusValue;
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		batch.setColor(getColor());
		batch.draw(mTextureRegion, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
	}
}
