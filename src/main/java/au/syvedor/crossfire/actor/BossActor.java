/*
 * A boss that waits, appears and patrols, firing homing bullets, driven by a state machine
 * advanced in act. go arms it (IDLE to WAIT); after 4 seconds START places and reveals it, and
 * ATTACK steps it two grid cells at a time along even rows and columns toward a target. When it
 * reaches that target, the target swaps with a stored second point, so it shuttles between the
 * two. Each shot drops the shield for half a second, and bullet hits only count while the shield
 * is down. Ten counted hits, touching the hero or setDead lead through PRE_DEAD and a 2-second
 * WAIT_DEAD to DEAD.
 */
package au.syvedor.crossfire.actor;

import static au.syvedor.crossfire.util.AppConstants.ATLAS;
import static au.syvedor.crossfire.util.AppConstants.TILE_WIDTH_HEIGHT;

import au.syvedor.crossfire.main.AlienDispatcher;
import au.syvedor.crossfire.util.AppConstants;
import au.syvedor.crossfire.util.ScreenManager;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;

public class BossActor extends AnimatedActor
{
	private final AlienDispatcher mDispatcher;
	private final Sprite mShield;
	private final Vector2 mStartXY = new Vector2(0, 0);
	private final Vector2 mTargetGridXY = new Vector2(0, 0);
	private final Vector2 mCurrentGridXY = new Vector2(0, 0);
	private final Vector2 mTarget = new Vector2(0, 0);
	private final Vector2 mToggleGridXY = new Vector2(0, 0);
	private final Vector2 mBulletDirection = new Vector2(0, 0);
	private final int mScoreValue;
	private final static float FIRE_INTERVAL = 1.0F;
	private static final float BOSS_SHIELD_DISABLE_TIMER = 0.5F;
	private static final int MAX_HITS = 10;
	private float mFireTimer;
	private float mShieldRotTimer;
	private float mShieldDisableTimer;
	private boolean mShieldVisible;
	private State mState;
	private int mHitCount;
	private static final float SPEED = 2.0F;

	/**
	 * The order here is the lifecycle order: go enters WAIT, and act moves through START and
	 * ATTACK; death passes through PRE_DEAD and WAIT_DEAD to DEAD.
	 */
	private enum State
	{
		IDLE, WAIT, START, ATTACK, PRE_DEAD, WAIT_DEAD, DEAD
	}

	public BossActor(float startX, float startY, TextureRegion sourceTextureRegion, AlienDispatcher dispatcher, int scoreValue)
	{
		mScoreValue = scoreValue;

		mDispatcher = dispatcher;
		// Each row is cut into two frames and the rows are flattened in row-major order, so a
		// two-row region gives four frames looped at 0.5 seconds each.
		TextureRegion[][] frames = sourceTextureRegion.split(sourceTextureRegion.getRegionWidth() / 2, sourceTextureRegion.getRegionHeight());
		TextureRegion[] singleRowFrames = new TextureRegion[frames.length * frames[0].length];
		int index = 0;
		for (TextureRegion[] frame : frames)
		{
			for (int j = 0; j < frames[0].length; j++)
			{
				singleRowFrames[index++] = new TextureRegion(frame[j]);
			}
		}
		mAnimation = new Animation<>(0.5F, singleRowFrames);
		mAnimation.setPlayMode(Animation.PlayMode.LOOP);
		setAnimation(mAnimation);
		animate(false);
		mHalfHeight = getHeight() / 2;
		mHalfWidth = getWidth() / 2;
		setPosition(startX * TILE_WIDTH_HEIGHT, startY * TILE_WIDTH_HEIGHT);
		mStartXY.set(getX(), getY());
		mTargetGridXY.set(startX, startY);
		mCurrentGridXY.set(startX, startY);

		mShield = new Sprite(ScreenManager.getInstance().getAtlasTexture(ATLAS, "boss_shield"));
		mShield.setOriginCenter();
		mShieldVisible = true;
		mShieldRotTimer = 0;
		mShieldDisableTimer = 0;
		setVisible(false);
		mState = State.IDLE;
	}

	public void reset()
	{
		setVisible(false);
		animate(false);
		mState = State.IDLE;
	}

	/**
	 * Start and target are grid cells. mTarget is compared against the current cell in act, so
	 * targetX and targetY are grid values too. mToggleGridXY keeps the first step target as the
	 * point the boss returns to once mTarget is reached. mFireTimer is zeroed because WAIT reuses
	 * it as the 4-second delay before appearing.
	 */
	public void go(float startGridX, float startGridY, float targetGridX, float targetGridY, float targetX, float targetY)
	{
		mState = State.WAIT;
		mStartXY.set(startGridX * TILE_WIDTH_HEIGHT, startGridY * TILE_WIDTH_HEIGHT);
		mTargetGridXY.set(targetGridX, targetGridY);
		mToggleGridXY.set(targetGridX, targetGridY);
		mTarget.set(targetX, targetY);
		mHitCount = 0;
		mFireTimer = 0F;
	}

	public boolean isAttacking()
	{
		// True in every state except IDLE and DEAD, which includes the hidden waits before the
		// boss appears and after it dies.
		return mState == State.WAIT || mState == State.START || mState == State.ATTACK || mState == State.PRE_DEAD || mState == State.WAIT_DEAD;
	}

	public int getScore()
	{
		return mScoreValue;
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
		// DEAD is terminal in act; only reset returns the boss to IDLE.
		if (mState == State.DEAD)
		{
			return;
		}

		mCurrentGridXY.set(((int) getX()) / TILE_WIDTH_HEIGHT, ((int) getY()) / TILE_WIDTH_HEIGHT);

		switch (mState)
		{
			case IDLE:
			default:
				break;
			case WAIT:
				// The fire timer doubles as a delay counter here, so the boss appears a little
				// over 4 seconds after go.
				mFireTimer += delta;
				if (mFireTimer > 4.0F)
				{
					mState = State.START;
				}
				break;
			case START:
				// This state lasts one frame. Starting the fire timer at a full interval delays
				// the first shot by a second, and the return skips movement this frame.
				setPosition(mStartXY.x, mStartXY.y);
				setVisible(true);
				animate(true);
				mState = State.ATTACK;
				mFireTimer = FIRE_INTERVAL;
				return;
			case ATTACK:
				// A new two-cell step is chosen only once the previous step target is reached. An
				// even random number favours closing the horizontal gap first and an odd one the
				// vertical gap; if that axis is already aligned, the other is used. If the boss
				// already stands on mTarget, no branch runs and the step target stays unchanged.
				if (mCurrentGridXY.equals(mTargetGridXY))
				{
					// Select a random direction to move
					int bias = AppConstants.RANDOM.nextInt(50);
					if (bias % 2 == 0)
					{
						// horizontal bias
						if (mCurrentGridXY.x > mTarget.x)
						{
							mTargetGridXY.x = mCurrentGridXY.x - 2;
							mBulletDirection.set(-0.5F, 0);
						}
						else if (mCurrentGridXY.x < mTarget.x)
						{
							mTargetGridXY.x = mCurrentGridXY.x + 2;
							mBulletDirection.set(0.5F, 0);
						}
						else if (mCurrentGridXY.y > mTarget.y)
						{
							mTargetGridXY.y = mCurrentGridXY.y - 2;
							mBulletDirection.set(0, -0.5F);
						}
						else if (mCurrentGridXY.y < mTarget.y)
						{
							mTargetGridXY.y = mCurrentGridXY.y + 2;
							mBulletDirection.set(0, 0.5F);
						}
					}
					else
					{
						if (mCurrentGridXY.y > mTarget.y)
						{
							mTargetGridXY.y = mCurrentGridXY.y - 2;
							mBulletDirection.set(0, -0.5F);
						}
						else if (mCurrentGridXY.y < mTarget.y)
						{
							mTargetGridXY.y = mCurrentGridXY.y + 2;
							mBulletDirection.set(0, 0.5F);
						}
						else if (mCurrentGridXY.x > mTarget.x)
						{
							mTargetGridXY.x = mCurrentGridXY.x - 2;
							mBulletDirection.set(-0.5F, 0);
						}
						else if (mCurrentGridXY.x < mTarget.x)
						{
							mTargetGridXY.x = mCurrentGridXY.x + 2;
							mBulletDirection.set(0.5F, 0);
						}
					}
				}
				break;
			case PRE_DEAD:
				// Lasts one frame: the boss is hidden and frozen, and the fire timer is reset so
				// WAIT_DEAD can count 2 seconds before DEAD.
				animate(false);
				setVisible(false);
				mBulletDirection.set(0, 0);
				mState = State.WAIT_DEAD;
				mFireTimer = 0F;
				return;
			case WAIT_DEAD:
				mFireTimer += delta;
				if (mFireTimer > 2.0F)
				{
					mState = State.DEAD;
				}
				break;
		}
		float targetX = mTargetGridXY.x * TILE_WIDTH_HEIGHT;
		float targetY = mTargetGridXY.y * TILE_WIDTH_HEIGHT;

		// Movement is 2 pixels per frame regardless of delta. Horizontal moves happen only on even
		// rows and vertical moves only on even columns, so the boss stays on that lane grid;
		// horizontal takes priority when both are possible.
		if (getX() != targetX && (mCurrentGridXY.y % 2.0F) <= 0.01D)
		{
			// we're basically on a row so adjust horizontal position
			if (getX() < targetX)
			{
				setX(getX() + SPEED);
			}
			else if (getX() > targetX)
			{
				setX(getX() - SPEED);
			}
		}
		else if (getY() != targetY && (mCurrentGridXY.x % 2.0F) <= 0.01D)
		{
			// we're basically on a column so adjust vertical position
			if (getY() < targetY)
			{
				setY(getY() + SPEED);
			}
			else if (getY() > targetY)
			{
				setY(getY() - SPEED);
			}
		}
		if (mState == State.ATTACK)
		{
			mFireTimer -= delta;
			// A shot needs the interval to have elapsed and the boss to sit on an even cell in
			// both axes. Each shot opens a 0.5-second window with the shield down, the only time
			// bullets can damage it.
			if (mFireTimer <= 0F && mCurrentGridXY.x % 2.0F <= 0.01F && mCurrentGridXY.y % 2.0F <= 0.01F)
			{
				int gridX = (int) mCurrentGridXY.x;
				int gridY = (int) mCurrentGridXY.y;
				mDispatcher.fireHomingBullet(gridX, gridY, 0.5F);
				mFireTimer = FIRE_INTERVAL;

				mShieldVisible = false;
				mShieldDisableTimer = BOSS_SHIELD_DISABLE_TIMER;
			}
		}

		// Patrol swap: with mTarget at (2,6) and the toggle at (6,6), arriving at (2,6) makes
		// (6,6) the goal and stores (2,6), so the boss heads back.
		if (mCurrentGridXY.equals(mTarget))
		{
			mTarget.set(mToggleGridXY);
			mToggleGridXY.set(mCurrentGridXY);
		}

		if (mShieldDisableTimer > 0)
		{
			mShieldDisableTimer = mShieldDisableTimer - delta;
			// The shield returns only once the timer drops below zero, up to one frame after the
			// 0.5 seconds.
			if (mShieldDisableTimer < 0)
			{
				mShieldVisible = true;
			}
		}

		if (mShieldVisible)
		{
			mShieldRotTimer += delta;
			// Rotation advances 5 degrees on a frame only when more than 0.01 seconds have built
			// up, and it wraps past 360 to stay in range.
			if (mShieldRotTimer > 0.01F)
			{
				float rot = mShield.getRotation() + 5.0F;
				if (rot > 360)
				{
					rot -= 360;
				}
				mShield.setRotation(rot);
				mShieldRotTimer = 0;
			}
		}
	}

	public boolean collides(HeroActor hero)
	{
		if (!isVisible())
		{
			return false;
		}
		boolean hit = Intersector.overlapConvexPolygons(getBounds(), hero.getBounds());
		if (hit)
		{
			// Touching the hero kills the boss as well as reporting the hit.
			mState = State.PRE_DEAD;
		}
		return hit;
	}

	/**
	 * Returns 0 for no overlap or a hit absorbed by the shield, 2 for a counted hit and 1 for the
	 * tenth hit, which starts the death sequence. The bullet is hidden on any overlap, including a
	 * shielded one.
	 */
	public int collides(GeneralActor bullet)
	{
		int result = 0;
		if (!isVisible())
		{
			return 0;
		}

		if (Intersector.overlapConvexPolygons(getBounds(), bullet.getBounds()))
		{
			bullet.setVisible(false);
			if (mShieldVisible)
			{
				return 0;
			}

			if (++mHitCount >= MAX_HITS)
			{
				mState = State.PRE_DEAD;
				result = 1;
			}
			else
			{
				result = 2;
			}
		}
		return result;
	}

	public void setDead()
	{
		mState = State.PRE_DEAD;
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
		if (mShieldVisible)
		{
			// The shield is placed at the boss's bottom-left corner and drawn over it.
			mShield.setPosition(getX(), getY());
			mShield.draw(batch);
		}
	}
}
