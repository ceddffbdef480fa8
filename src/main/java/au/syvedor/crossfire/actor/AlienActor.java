/*
 * Drives one enemy alien: a per-frame state machine moves it along even-numbered grid lanes,
 * peeking out of and back into a hide position and then hunting the hero while firing bullets. act
 * first advances the state, which sets a target grid cell. If the AlienDispatcher reports that
 * cell free, the alien then steps toward it and may fire through the dispatcher. Each alien has a
 * stack of sprite slots, with a score value for each. A hit pops the next slot and respawns the
 * alien, and once the stack is empty the alien dies. The dispatcher starts an alien with dispatch,
 * and the alien stays inert in IDLE until then.
 */
package au.syvedor.crossfire.actor;

import static au.syvedor.crossfire.util.AppConstants.ATLAS;
import static au.syvedor.crossfire.util.AppConstants.TILE_WIDTH_HEIGHT;

import au.syvedor.crossfire.main.AlienDispatcher;
import au.syvedor.crossfire.util.AppConstants;
import au.syvedor.crossfire.util.ScreenManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;

import java.util.Stack;

public class AlienActor extends AnimatedActor {

	/**
	 * Return codes of both collides overloads; the caller is expected to compare against these.
	 */
	public static final int MISS = 0;
	public static final int HIT_DEAD = 2;
	private static final int HIT_RESPAWN = 1;
	
	/**
	 * Pixels moved per act call. Movement is not scaled by delta, so the real speed depends on the
	 * frame rate.
	 */
	public float SPEED = 2.0f;		
	
	// ordered list to cycle through the alien sprites
	private final Stack<Integer> mAlienSlots = new Stack<Integer>();
	
	private TextureRegion mTextureRegion;
	
	private final HeroActor mTarget;
	
	private final Vector2 mStartXY = new Vector2(0.0f, 0.0f);
	
	/**
	 * Target and current positions are in grid cells, not pixels; a cell is TILE_WIDTH_HEIGHT
	 * pixels wide.
	 */
	private final Vector2 mTargetGridXY = new Vector2(0.0f, 0.0f);
	private final Vector2 mCurrentGridXY = new Vector2(0.0f, 0.0f);
	private final Vector2 mAttackVector;
	private final Vector2 mHideVector;
	
	private State mState;
	private State mNextState;
	private float mTimer;
	private float mFireTimer;
	/**
	 * mSpeed is the step in use; mNewSpeed is set by setSpeed and copied into mSpeed only at
	 * certain state changes or when a new sprite loads.
	 */
	private float mSpeed;
	private float mNewSpeed;
	private int mPeakCount;
	private int mScoreValue;
	
	private final Vector2 mBulletDirection = new Vector2(0.0f, 0.0f);
	
	private final AlienDispatcher mDispatcher;
			
	private static enum State {IDLE, START, HIDE, WAIT, PEAK, PEAK_ATTACK, WAIT_IN_POSITION, WAIT_PRE_ATTACK, PRE_ATTACK, ATTACK, FREEZE, RESPAWN, PRE_DEAD, DEAD};
	
	public AlienActor(final int x, final int y, final HeroActor target, final Vector2 hideVector, final Vector2 attackVector, final AlienDispatcher dispatcher) {
		
		seedAlienSlots();
		
		loadTexture();
		
    	mHalfHeight = getHeight() * 0.5f;
    	mHalfWidth = getWidth() * 0.5f;
    	
    	mTarget = target;
    	mAttackVector = attackVector;
    	mHideVector = hideVector;
    	mDispatcher = dispatcher;
    	
    	setPosition(x * TILE_WIDTH_HEIGHT, y * TILE_WIDTH_HEIGHT);
		mStartXY.set(getX(), getY());
    	mTargetGridXY.set(x, y);
    	mCurrentGridXY.set(x, y);
    	    	
    	mState = State.IDLE;
    	
    	mTimer = AppConstants.RANDOM.nextFloat() * 2f;    	
    	mPeakCount = 0;
    	mNewSpeed = mSpeed = SPEED;
    	
    	setVisible(false);
    	
	}
	
	private void loadTexture() {
		
		if(mAnimation != null) {
			animate(false);
		}
		
		// take the next alien sprite
		int slot = mAlienSlots.pop();				
		// The sprite slot sets the score: slot 2 scores 10 * 3 = 30.
		mScoreValue = 10 * (slot + 1);
		
		// the image region of the texture atlas is a strip of two images (static and moving)
		String name = "alien"+slot;		
		TextureRegion textureRegion = ScreenManager.getInstance().getAtlasTexture(ATLAS, name);
		
		// Keeps only the left (static) half of the two-frame strip. For example, a 64-pixel-wide
		// region is split into 32-pixel frames, and frame [0][0] is drawn.
		mTextureRegion = textureRegion.split(textureRegion.getRegionWidth() / 2, textureRegion.getRegionHeight())[0][0];
		setWidth(mTextureRegion.getRegionWidth());
		setHeight(mTextureRegion.getRegionHeight());
		setOrigin(mTextureRegion.getRegionWidth() * 0.5f, mTextureRegion.getRegionHeight() * 0.5f);
		
		mHalfHeight = getHeight() * 0.5f;
    	mHalfWidth = getWidth() * 0.5f;
    	   	
		mSpeed = mNewSpeed;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();       
        batch.setColor(color);		
        
        batch.draw(mTextureRegion, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    	
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		if(mState == State.DEAD) {
			return;
		}
		
		// Integer division snaps the pixel position to the cell it lies in.
		mCurrentGridXY.set((int)getX() / TILE_WIDTH_HEIGHT, (int)getY() / TILE_WIDTH_HEIGHT);
		
		switch(mState) {
		
			case IDLE:
				// The early return skips the movement block, so an idle alien stays at its start
				// cell until dispatch is called.
				setVisible(true);
				return;
				
			case START:
				mSpeed = mNewSpeed;
				mTimer -= delta;
				
				if(mTimer <= 0) {
					mState = State.PEAK;					
				}
				return;
				
				
			case PEAK:
				mSpeed = mNewSpeed;
				mTimer -= delta;
				
				// Movement still runs while the timer counts down, so the alien first finishes
				// moving to its current target.
				if(mTimer < 0) {
					mTargetGridXY.add(mHideVector);
					// throw a dice...
					if(Math.abs(AppConstants.RANDOM.nextInt(50)) % 2 == 0 || mPeakCount >= 3) {
						// go down
						mTimer = 1 + AppConstants.RANDOM.nextInt(2);						
						mState = State.WAIT_IN_POSITION;
						mNextState = State.WAIT_PRE_ATTACK;						
					}
					else {						
						// stay up
						mTimer = 1 + AppConstants.RANDOM.nextInt(2);
						mState = State.WAIT_IN_POSITION;
						mNextState = State.HIDE;
						mPeakCount++;						
					}										
				}				
				break;
				
			
			case PEAK_ATTACK:
				mSpeed = mNewSpeed;
				mTargetGridXY.add(mHideVector);		
				mTimer = 0;				
				mState = State.WAIT_IN_POSITION;				
				mNextState = State.WAIT_PRE_ATTACK;						
				break;
				
				
			case HIDE:
				mSpeed = mNewSpeed;
				mTargetGridXY.sub(mHideVector);
				mTimer = AppConstants.RANDOM.nextFloat() * 2f;
				mState = State.WAIT_IN_POSITION;
				mNextState = State.PEAK;				
				break;
				
			case WAIT_IN_POSITION:
								
				// Arrival needs an exact pixel match, which depends on mSpeed steps landing
				// exactly on the target's pixel coordinates.
				if((int)getY() == mTargetGridXY.y * TILE_WIDTH_HEIGHT && (int)getX() == mTargetGridXY.x * TILE_WIDTH_HEIGHT) {
					mState = State.WAIT;
				}
				break;
				
			case WAIT:				
				mTimer -= delta;
				if(mTimer <= 0) {
					mState = mNextState;	
					// random cooling time
					mTimer = AppConstants.RANDOM.nextFloat() * 2f;
				}
				break;
				
			case WAIT_PRE_ATTACK:								
				mSpeed = mNewSpeed;
				mTargetGridXY.add(mAttackVector);
				mState = State.PRE_ATTACK;				
				break;
				
			case PRE_ATTACK:								
				if((int)getY() == mTargetGridXY.y * TILE_WIDTH_HEIGHT && (int)getX() == mTargetGridXY.x * TILE_WIDTH_HEIGHT) {
					mState = State.ATTACK;
				}
				break;
				
			case ATTACK:
				// A new target is chosen only once the previous one is reached; until then this
				// case just lets the movement block continue.
				if(mCurrentGridXY.equals(mTargetGridXY)) {
					mSpeed = mNewSpeed;
					
					// seek out and destroy
					float tx = (int)(mTarget.getX() / TILE_WIDTH_HEIGHT);
					float ty = (int)(mTarget.getY() / TILE_WIDTH_HEIGHT);
																				
					// determine attack vector
					// [0]=horizontal first, [1]=vertical first
					if(Math.abs(AppConstants.RANDOM.nextInt(50)) % 2 != 0) {
						if(mCurrentGridXY.y > ty) {
							// down
							mTargetGridXY.y = mCurrentGridXY.y - 2.0f;
							// set bullet movement to down
							mBulletDirection.set(0.0f, -0.5f);												
						}
						else if(mCurrentGridXY.y < ty) {
							// up
							mTargetGridXY.y = mCurrentGridXY.y + 2.0f;
							// set bullet movement to up
							mBulletDirection.set(0.0f, 0.5f);
						}
						else if(mCurrentGridXY.x > tx) {
							// left
							mTargetGridXY.x = mCurrentGridXY.x - 2.0f;
							// set bullet movement to left
							mBulletDirection.set(-0.5f, 0.0f);												
						}
						else if(mCurrentGridXY.x < tx) {
							// right
							mTargetGridXY.x = mCurrentGridXY.x + 2.0f;
							// set bullet movement to right
							mBulletDirection.set(0.5f, 0.0f);												
						}
					}
					else {
						if(mCurrentGridXY.x > tx) {
							// left
							mTargetGridXY.x = mCurrentGridXY.x - 2.0f;
							// set bullet movement to left
							mBulletDirection.set(-0.5f, 0.0f);												
						}
						else if(mCurrentGridXY.x < tx) {
							// right
							mTargetGridXY.x = mCurrentGridXY.x + 2.0f;
							// set bullet movement to right
							mBulletDirection.set(0.5f, 0.0f);												
						}
						else if(mCurrentGridXY.y > ty) {
							// down
							mTargetGridXY.y = mCurrentGridXY.y - 2.0f;
							// set bullet movement to down
							mBulletDirection.set(0.0f, -0.5f);												
						}
						else if(mCurrentGridXY.y < ty) {
							// up
							mTargetGridXY.y = mCurrentGridXY.y + 2.0f;
							// set bullet movement to up
							mBulletDirection.set(0.0f, 0.5f);												
						}
					}					
				}	
				break;
				
			case PRE_DEAD:
				setVisible(false);
                // Parks the alien at its start cell and makes the target equal to that cell, so a
                // later RESPAWN or reuse starts from a clean position.
                setPosition(mStartXY.x, mStartXY.y);
                mCurrentGridXY.set((int)getX() / TILE_WIDTH_HEIGHT, (int)getY() / TILE_WIDTH_HEIGHT);
                mTargetGridXY.set(mCurrentGridXY);
				mState = State.DEAD;
				return;
				

			// Resets to the start cell and returns to IDLE, where the dispatcher can start the
			// alien again. The target equals the current cell, so the movement below does nothing
			// this frame.
			case RESPAWN:				
		        setPosition(mStartXY.x, mStartXY.y);
		        mCurrentGridXY.set((int)getX() / TILE_WIDTH_HEIGHT, (int)getY() / TILE_WIDTH_HEIGHT);
		        mTargetGridXY.set(mCurrentGridXY);
		        mState = State.IDLE;
		        mBulletDirection.set(0.0f, 0.0f);
		        mPeakCount = 0;
		        mSpeed = mNewSpeed;
		        break;
			
			case FREEZE:
				mTimer -= delta;
				if(mTimer <= 0) {
					mState = State.RESPAWN;
				}
				// Frozen aliens skip movement and firing for the two seconds set by freeze, and
				// then respawn.
				return;
		}

		
		// If another alien holds the target cell, the target is reset to the current cell. In
		// ATTACK that counts as arrival, so a new target is picked on the next frame.
		if(mDispatcher.gridSpaceFree(mTargetGridXY.x, mTargetGridXY.y, getId())) {
				
			float mx = mTargetGridXY.x * TILE_WIDTH_HEIGHT;
			float my = mTargetGridXY.y * TILE_WIDTH_HEIGHT;
			
			// Horizontal moves are allowed only on an even row and vertical moves only on an even
			// column. An alien moving diagonally in grid terms therefore finishes one axis before
			// the other, turning only at even crossings.
			if(getX() != mx && mCurrentGridXY.y % 2.0f <= 0.01) {
				if(getX() < mx) {
					setX(getX() + mSpeed);
				}
				else if(getX() > mx) {
					setX(getX() - mSpeed);
				}			
			}
			else if(getY() != my && mCurrentGridXY.x % 2.0f <= 0.01) {
				if(getY() < my) {
					setY(getY() + mSpeed);
				}
				else if(getY() > my) {
					setY(getY() - mSpeed);
				}
			}
			
			mFireTimer -= delta;
			
			if(mFireTimer <= 0) {					
				// fire a bullet at random intervals
				if(!mBulletDirection.isZero() && mState == State.ATTACK) {
					if(Math.abs(AppConstants.RANDOM.nextInt(10)) % 2 == 0 && canFire() ) {
						// Offsets the muzzle across the direction of travel: a vertical shot
						// (0,±0.5) starts 4 pixels left of centre. The last argument scales bullet
						// speed with the alien's, for example 3.0 / 2.0 = 1.5.
						mDispatcher.fireBullet(getCenterX() - Math.abs(mBulletDirection.y * 8.0f), getCenterY() - Math.abs(mBulletDirection.x * 8.0f), mBulletDirection, mSpeed / SPEED);
						mFireTimer = 1f;
					}
					else {
						mFireTimer = 0.25f;
					}
				}
				else {
					mFireTimer = 0.5f;
				}
			}
		}
		else {
			// try again
			mTargetGridXY.set(mCurrentGridXY);
		}		
	}

	/**
	 * Exact float comparison against the target cell, so an alien is counted as occupying the cell
	 * it is heading for, not the one it is in.
	 */
	public boolean inGridSpace(final float x, final float y) {
		return x == mTargetGridXY.x && y == mTargetGridXY.y;
	}
	
	/**
	 * Ignored unless the alien is IDLE. An attack goes straight to PEAK_ATTACK; otherwise the
	 * alien waits a random 0 to 2 seconds in START first.
	 */
	public void dispatch(final boolean attack) {
		if(mState == State.IDLE) {
			if(attack) {
				mTimer = 0;
				mState = State.PEAK_ATTACK;
			}
			else {
				mTimer = AppConstants.RANDOM.nextFloat() * 2f;
				mState = State.START;
			}
		}
	}
	
	// speed applied on the next state change, as a factor of the base speed
	public void setSpeed(final float factor) {
		// Example: factor 1.5 gives 3.0 pixels per frame once the next state change copies it into
		// mSpeed.
		mNewSpeed = SPEED * factor;
	}
		
	public void respawn() {
		// Pushes three more slots onto any that remain and loads the next sprite before the
		// RESPAWN state resets the position.
		seedAlienSlots();
		loadTexture();
		setVisible(true);
		mState = State.RESPAWN;
	}
	
	public void dead() {
		// The hide and reset happen on the next act call, in PRE_DEAD.
		mState = State.PRE_DEAD;
	}
	
	public void freeze() {
		if(mState != State.DEAD) {
			mTimer = 2.0f;
			mState = State.FREEZE;
		}
	}
	
	/**
	 * Each hit pops one slot. The constructor pops the first of three, so the third hit finds the
	 * stack empty and kills the alien. On HIT_RESPAWN, getScore already returns the new sprite's
	 * value.
	 */
	public int collides(final GeneralActor actor) {
		if(!isVisible()) {
			return MISS;
		}
		if(Intersector.overlapConvexPolygons(getBounds(), actor.getBounds())) {
			setVisible(false);
			if(allSlotsGone()) {
				mState = State.PRE_DEAD;
				return HIT_DEAD;
			}
			else {
				loadTexture();				
				mState = State.RESPAWN;
				return HIT_RESPAWN;
			}						
		}
		return MISS;
	}
	
	public int collides(final HeroActor actor) {
		// An attacking alien can still hit the hero while invisible.
		if((!isVisible() && mState != State.ATTACK)) {
			return MISS;
		}
		if(Intersector.overlapConvexPolygons(getBounds(), actor.getBounds())) {
			// Unlike the other overload, this does not hide the alien; RESPAWN then moves it back
			// and IDLE makes it visible again.
			if(allSlotsGone()) {
				mState = State.PRE_DEAD;
				return HIT_DEAD;
			}
			else {
				loadTexture();
				mState = State.RESPAWN;
				return HIT_RESPAWN;
			}						
		}
		return MISS;
	}
	
	public int getScore() {
		return mScoreValue;
	}
	
	private void seedAlienSlots() {
		// Randomly seed alien appearance order
		int seed = AppConstants.RANDOM.nextInt(3);
		// A stack pops the last push first, so seed 0 shows sprites 2, 1, 0 in that order.
		switch(seed) {
			case 0:
				mAlienSlots.push(0); mAlienSlots.push(1); mAlienSlots.push(2);
				break;
			case 1:
				mAlienSlots.push(1); mAlienSlots.push(2); mAlienSlots.push(0);
				break;
			case 2:
				mAlienSlots.push(2); mAlienSlots.push(0); mAlienSlots.push(1);
				break;
		}
	}
	
	private boolean allSlotsGone() {
		return mAlienSlots.empty();
	}
	
	private boolean canFire() {
		
		// only fire when aligned with an even grid lane
		if(mBulletDirection.x != 0.0f && mBulletDirection.y == 0.0f) {
			float cy = (int)(getCenterY() / TILE_WIDTH_HEIGHT);
			if(cy % 2.0f == 0.0f) {
				float fy1 = cy * TILE_WIDTH_HEIGHT;
				float fy2 = fy1 + 5.0f;
				return (getY() >= fy1 && getY() <= fy2);
			}
		}
		else if(mBulletDirection.x == 0.0f && mBulletDirection.y != 0.0f) {
			float cx = (int)(getCenterX() / TILE_WIDTH_HEIGHT);
			if(cx % 2.0f == 0.0f) {
				float fx1 = cx * TILE_WIDTH_HEIGHT;
				float fx2 = fx1 + 5.0f;
				return (getX() >= fx1 && getX() <= fx2);				
			}
		}
		return false;
	}
}
