/*
 * A bullet that flies either in a straight line or as a homing shot toward the hero, and stays
 * within a fixed pixel rectangle. fire sets a direction and speed; fireHoming centres the bullet
 * on a grid cell and lets updateDirection steer it two cells at a time toward the hero's cell,
 * choosing axes the same way the boss does. Visibility is the fired flag: leaving the rectangle,
 * or losing a visible homing target, hides the bullet for reuse.
 */
package au.syvedor.crossfire.actor;

import static au.syvedor.crossfire.util.AppConstants.TILE_HALF_WIDTH_HEIGHT;
import static au.syvedor.crossfire.util.AppConstants.TILE_WIDTH_HEIGHT;

import au.syvedor.crossfire.util.AppConstants;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;

public class BulletActor extends GeneralActor
{
	private static final float SPEED = 6F;
	/**
	 * The bullet is hidden as soon as its next position would reach or cross one of these edges.
	 */
	private static final float MAX_X = 1000.0F, MAX_Y = 712.0F, MIN_X = 296.0F, MIN_Y = 104.0F;
	private final Vector2 mDirection = new Vector2(0, 0);
	private final Vector2 mTargetGridXY = new Vector2(0, 0);
	private final Vector2 mCurrentGridXY = new Vector2(0, 0);
	private final Color mColor;
	private float mSpeed;
	private HeroActor mHomingTarget;

	public BulletActor(float x, float y, TextureRegion sourceTextureRegion, Color color)
	{
		super(x, y, sourceTextureRegion, 0F);
		mColor = color;
		setVisible(false);
		mSpeed = SPEED;
		setOrigin(getWidth() * 0.5F, getHeight() * 0.5F);
	}

	public void fire(float x, float y, Vector2 direction)
	{
		fire(x, y, direction, 1.0F);
	}

	/**
	 * Speed is in pixels per frame, so a multiplier of 0.5 gives 3. Rotation is set only for
	 * axis-aligned directions; a diagonal direction keeps the previous rotation.
	 */
	public void fire(float x, float y, Vector2 direction, float multiplier)
	{
		setPosition(x, y);
		mDirection.set(direction);
		setVisible(true);
		// Clearing the target stops a reused homing bullet from steering.
		mHomingTarget = null;
		mSpeed = multiplier * SPEED;

		if (direction.x > 0 && direction.y == 0)
		{
			setRotation(0);
		}
		else if (direction.x < 0 && direction.y == 0)
		{
			setRotation(180);
		}
		else if (direction.y < 0 && direction.x == 0)
		{
			setRotation(-90);
		}
		else if (direction.y > 0 && direction.x == 0)
		{
			setRotation(90);
		}
	}

	public void fireHoming(float gridX, float gridY, HeroActor target, float multiplier)
	{
		// The cell's centre minus half the bullet's size centres the bullet in the cell. A zero
		// direction and a step target equal to the current cell make the first act choose a step
		// before the bullet moves.
		setPosition((gridX * TILE_WIDTH_HEIGHT) + TILE_HALF_WIDTH_HEIGHT - mHalfWidth,
				(gridY * TILE_WIDTH_HEIGHT) + TILE_HALF_WIDTH_HEIGHT - mHalfHeight);
		mDirection.set(0, 0);
		setVisible(true);
		mHomingTarget = target;
		mSpeed = multiplier * SPEED;
		mCurrentGridXY.set(gridX, gridY);
		mTargetGridXY.set(mCurrentGridXY);
	}

	@Override
	public Color getColor()
	{
		return mColor;
	}

	public boolean fired()
	{
		return isVisible();
	}

	@Override
	public boolean collides(HeroActor hero)
	{
		return Intersector.overlapConvexPolygons(getBounds(), hero.getBounds());
	}

	public boolean collides(BulletActor bullet)
	{
		return Intersector.overlapConvexPolygons(getBounds(), bullet.getBounds());
	}

	public boolean isHoming()
	{
		return mHomingTarget != null;
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
		if (!isVisible())
		{
			return;
		}

		// A homing bullet whose hero is hidden is itself hidden.
		if (mHomingTarget != null)
		{
			if (mHomingTarget.isVisible())
			{
				updateDirection();
			}
			else
			{
				setVisible(false);
			}
		}

		// The step is not scaled by delta, so speed depends on frame rate.
		float x = getX() + mDirection.x * mSpeed;
		float y = getY() + mDirection.y * mSpeed;
		if (x <= MIN_X || x >= MAX_X || y <= MIN_Y || y >= MAX_Y)
		{
			setVisible(false);
		}
		else
		{
			setPosition(x, y);
		}
	}

	private void updateDirection()
	{
		// Centre coordinates are truncated to whole pixels.
		int cx = (int) (getX() + mHalfWidth);
		int cy = (int) (getY() + mHalfHeight);

		int gridY = (int) (cy / TILE_WIDTH_HEIGHT);
		int gridX = (int) (cx / TILE_WIDTH_HEIGHT);

		// The current cell changes only when the centre lands exactly on a cell centre; between
		// cells the previous cell is kept.
		if (cx == (gridX * TILE_WIDTH_HEIGHT + TILE_HALF_WIDTH_HEIGHT)
				&& cy == (gridY * TILE_WIDTH_HEIGHT + TILE_HALF_WIDTH_HEIGHT))
		{
			mCurrentGridXY.set(gridX, gridY);
		}

		// A new step is chosen only after the previous one is reached. The hero's cell comes from
		// its bottom-left corner. When the bullet already shares the hero's cell, no branch runs
		// and the direction stays as it was, which is zero right after fireHoming.
		if (mCurrentGridXY.equals(mTargetGridXY))
		{
			int targetGridX = (int) (mHomingTarget.getX() / TILE_WIDTH_HEIGHT);
			int targetGridY = (int) (mHomingTarget.getY() / TILE_WIDTH_HEIGHT);
			if ((AppConstants.RANDOM.nextInt(50) % 2 == 0))
			{
				if (mCurrentGridXY.x > targetGridX)
				{
					mTargetGridXY.x = mCurrentGridXY.x - 2F;
					mDirection.set(-1, 0);
					setRotation(180);
				}
				else if (mCurrentGridXY.x < targetGridX)
				{
					mTargetGridXY.x = mCurrentGridXY.x + 2F;
					mDirection.set(1, 0);
					setRotation(0);
				}
				else if (mCurrentGridXY.y > targetGridY)
				{
					mTargetGridXY.y = mCurrentGridXY.y - 2F;
					mDirection.set(0, -1);
					setRotation(-90);
				}
				else if (mCurrentGridXY.y < targetGridY)
				{
					mTargetGridXY.y = mCurrentGridXY.y + 2F;
					mDirection.set(0, 1);
					setRotation(90);
				}
			}
			else
			{
				if (mCurrentGridXY.y > targetGridY)
				{
					mTargetGridXY.y = mCurrentGridXY.y - 2F;
					mDirection.set(0, -1);
					setRotation(-90);
				}
				else if (mCurrentGridXY.y < targetGridY)
				{
					mTargetGridXY.y = mCurrentGridXY.y + 2F;
					mDirection.set(0, 1);
					setRotation(90);
				}
				else if (mCurrentGridXY.x > targetGridX)
				{
					mTargetGridXY.x = mCurrentGridXY.x - 2F;
					mDirection.set(-1, 0);
					setRotation(180);
				}
				else if (mCurrentGridXY.x < targetGridX)
				{
					mTargetGridXY.x = mCurrentGridXY.x + 2F;
					mDirection.set(1, 0);
					setRotation(0);
				}
			}
		}
	}
}
