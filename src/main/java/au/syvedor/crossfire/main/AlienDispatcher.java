/*
 * Runs the enemy side of a play stage: eleven aliens, one boss, and pools of bullets, explosions
 * and gems, all created once, added to the stage up front and reused by switching their
 * visibility. During normal levels, update launches a random live alien at random intervals, and
 * it fades out gems that have lain for 5 seconds. The collision methods look for the first hit,
 * hide bullets, show explosions and gems, and tell the rest of the game through MessageManager
 * messages. newLevel steps a small state machine from normal play to a boss round once every alien
 * is dead, and back again. reset refills the live list from the master list.
 */
package au.syvedor.crossfire.main;

import static au.syvedor.crossfire.util.AppConstants.ATLAS;
import static au.syvedor.crossfire.util.AppConstants.TILE_HALF_WIDTH_HEIGHT;
import static au.syvedor.crossfire.util.AppConstants.TILE_WIDTH_HEIGHT;
import static au.syvedor.crossfire.util.MessageType.*;

import au.syvedor.crossfire.actor.AlienActor;
import au.syvedor.crossfire.actor.BossActor;
import au.syvedor.crossfire.actor.BulletActor;
import au.syvedor.crossfire.actor.ExplosionActor;
import au.syvedor.crossfire.actor.GeneralActor;
import au.syvedor.crossfire.actor.HeroActor;
import au.syvedor.crossfire.util.AppConstants;
import au.syvedor.crossfire.util.ScreenManager;

import com.badlogic.gdx.ai.msg.MessageManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;

public class AlienDispatcher {
	/**
	 * Pixel bounds of the area where gems may appear; a gem outside them is not shown.
	 */
	private final static float MIN_X = 336f;
	private final static float MAX_X = 912f;
	private final static float MIN_Y = 144f;
	private final static float MAX_Y = 624f;
	/**
	 * Every alien created in the constructor; this list is left unchanged until dispose.
	 */
	private final Array<AlienActor> mAlienList;
	/**
	 * Aliens still alive in the current round; aliens are removed when hit dead, and reset refills
	 * the list.
	 */
	private final Array<AlienActor> mDispatchList;
	private final HeroActor mTarget;
	private float mTimer;
	private float mNextTimer;
	private State mState;
	/**
	 * A pool of 55 bullets; when all of them are in flight, a fire request is dropped.
	 */
	private final BulletActor mBullet[];
	private final BossActor mBoss;
	private final ExplosionActor mExplosion[];
	private final GeneralActor mGem[];
	/**
	 * One fade action per gem, found through the gem's id, which equals its array index.
	 */
	private final SequenceAction mGemAction[];
	
	private enum State {
		LEVEL,
		START_BOSS,
		BOSS,
		END_BOSS,
	};
	
	public AlienDispatcher(PlayScreen stage, HeroActor target) {
		mTarget = target;
		ScreenManager sm = ScreenManager.getInstance();
		mAlienList = new Array<AlienActor>(11);
		mDispatchList = new Array<AlienActor>(11);
		mTimer = 0f;
		// The first alien leaves one second after play starts.
		mNextTimer = 1f;
		mState = State.LEVEL;
		mGemAction = new SequenceAction[AppConstants.MAX_GEMS];
		mGem = new GeneralActor[AppConstants.MAX_GEMS];
		for( int i = 0; i < mGem.length; i++ ) {
			// The gem fades, then is hidden, and a hidden gem counts as a free slot.
			mGemAction[i] = new SequenceAction( Actions.fadeOut(0.5f), Actions.visible(false));
			mGem[i] = new GeneralActor( 0f, 0f, sm.getAtlasTexture( ATLAS, "gem" ), 0f );
			mGem[i].setVisible(false);
			mGem[i].setId(i);
			stage.addActor(mGem[i]);
		}
		mBullet = new BulletActor[55];
		for( int i = 0; i < mBullet.length; i++ ) {
			mBullet[i] = new BulletActor(0, 0, sm.getAtlasTexture( ATLAS, "bullet2" ), Color.WHITE);
			stage.addActor(mBullet[i]);
		}
		// Eleven aliens in three groups, each group sharing a pair of vectors: six on row 14 at
		// columns 19 to 9, two at column 20 and three at column 6.
		AlienActor alien = new AlienActor(19, 14, target, 
				new Vector2(-1, 0), new Vector2(0, -2), this);
		alien.setId( AppConstants.GET_ID());
		mAlienList.add(alien);
		stage.addActor(alien);
		alien = new AlienActor(17, 14, target, 
				new Vector2(-1, 0), new Vector2(0, -2), this);
		alien.setId( AppConstants.GET_ID());
		mAlienList.add(alien);
		stage.addActor(alien);
		alien = new AlienActor(15, 14, target, 
				new Vector2(-1, 0), new Vector2(0, -2), this);
		alien.setId( AppConstants.GET_ID());
		mAlienList.add(alien);
		stage.addActor(alien);
		alien = new AlienActor(13, 14, target, 
				new Vector2(-1, 0), new Vector2(0, -2), this);
		alien.setId( AppConstants.GET_ID());
		mAlienList.add(alien);
		stage.addActor(alien);
		alien = new AlienActor(11, 14, target, 
				new Vector2(-1, 0), new Vector2(0, -2), this);
		alien.setId( AppConstants.GET_ID());
		mAlienList.add(alien);
		stage.addActor(alien);
		alien = new AlienActor(9, 14, target, 
				new Vector2(-1, 0), new Vector2(0, -2), this);
		alien.setId( AppConstants.GET_ID());
		mAlienList.add(alien);
		stage.addActor(alien);
		alien = new AlienActor(20, 9, target, 
				new Vector2(0, 1), new Vector2(-2, 0), this);
		alien.setId( AppConstants.GET_ID());
		mAlienList.add(alien);
		stage.addActor(alien);
		alien = new AlienActor(20, 5, target,
				new Vector2(0, 1), new Vector2(-2, 0), this);
		alien.setId( AppConstants.GET_ID());
		mAlienList.add(alien);
		stage.addActor(alien);
		alien = new AlienActor(6, 11, target, 
				new Vector2(0, 1), new Vector2(2, 0), this);
		alien.setId( AppConstants.GET_ID());
		mAlienList.add(alien);
		stage.addActor(alien);
		alien = new AlienActor(6, 7, target,
				new Vector2(0, 1), new Vector2(2, 0), this);
		alien.setId( AppConstants.GET_ID());
		mAlienList.add(alien);
		stage.addActor(alien);
		alien = new AlienActor(6, 3, target,
				new Vector2(0, 1), new Vector2(2, 0), this);
		alien.setId( AppConstants.GET_ID());
		mAlienList.add(alien);
		stage.addActor(alien);
		mBoss = new BossActor(20f, 12f, 
						sm.getAtlasTexture( ATLAS, "boss1" ), this, 1000 );
		mBoss.setId( AppConstants.GET_ID() );
		stage.addActor(mBoss);
		// With all 7 explosions showing, a new one is skipped, and so is its MSG_EXPLOSION.
		mExplosion = new ExplosionActor[7];
		for( int i = 0; i < mExplosion.length; i++ ) {
			mExplosion[i] = new ExplosionActor( 0, 0, sm.getAtlasTexture(ATLAS, "explosion") );
			stage.addActor(mExplosion[i]);
		}
	}
	
	public void setSpeed( float speed ) {
		for( AlienActor a : mDispatchList )
			a.setSpeed(speed);
	}
	
	public void update(float delta) {
		if( mState == State.LEVEL ) {
			mTimer += delta;
			// The next delay is drawn from 0 up to ALIEN_DISPATCH_TIMER.
			if( mTimer > mNextTimer ) {
				mTimer = 0f;
				mNextTimer = AppConstants.RANDOM.nextFloat() * AppConstants.ALIEN_DISPATCH_TIMER;
				(mDispatchList.get(AppConstants.RANDOM.nextInt(mDispatchList.size))).dispatch( 
						mDispatchList.size <= 3);
			}
		}
		for( GeneralActor gem : mGem ) {
			// Once a visible gem's timer passes 5 seconds, its fade is restarted from the
			// beginning so that the single action can be reused.
			if( gem.isVisible() && gem.updateTimer(delta) > 5f ) {
				mGemAction[gem.getId()].restart();
				gem.addAction(mGemAction[gem.getId()]);
			}
		}
	}
	
	/**
	 * Returns true only on the call that takes a finished boss round back to LEVEL. Example: in
	 * LEVEL with no live aliens, the first call sets START_BOSS and returns false; the next call
	 * spawns the boss and returns false; later calls return true once the boss stops attacking.
	 */
	public boolean newLevel() {
		if( mState == State.LEVEL ) {
			mState = (mDispatchList.size == 0 ? State.START_BOSS : State.LEVEL);
			return false;
		} else if( mState == State.START_BOSS ) {
			removeAllGems();
			MessageManager.getInstance().dispatchMessage( MSG_BOSS_LEVEL );
			Vector2 g = mTarget.getGridPosition();
			float x, y;
			float by, bx;
			// boss starts on the side opposite the hero
			if( g.x > 13f ) {
				x = 20f;
				bx = 18f;
				g.x = 8f;
			} else {
				x = 6f;
				bx = 8f;
				g.x = 18f;
			}
			if( g.y > 8f ) {
				y = 4f;
				by = 4f;
				g.y = 12f;
			} else {
				y = 12f;
				by = 12f;
				g.y = 4f;
			}
			mBoss.go(x, y, bx, by, g.x, g.y );
			mState = State.BOSS;
		} else if( mState == State.BOSS ) {
			// The state stays BOSS while the boss is still attacking.
			mState = (mBoss.isAttacking() ? State.BOSS : State.LEVEL );
			return ( mState == State.LEVEL );
		} else if( mState == State.END_BOSS ) {
			mState = State.LEVEL;
			return true;
		}
		return false;
	}
	
	public boolean gridSpaceFree( float x, float y, int id ) {
		for( AlienActor a : mDispatchList ) {
			// The asking alien's own id is skipped so that it does not block itself.
			if( id != a.getId() && a.inGridSpace( x, y) )
				return false;
		}
		return true;
	}
	
	public void fireBullet( float cx, float cy, Vector2 dir, float speed) {
		// Takes the first bullet not in flight.
		for( BulletActor b : mBullet ) {
			if( !b.fired() ) {
				b.fire(cx, cy, dir, speed );
				break;
			}
		}
	}
	
	public void fireHomingBullet( float cx, float cy, float speed) {
		for( BulletActor b : mBullet ) {
			if( !b.fired() ) {
				b.fireHoming(cx, cy, mTarget, speed);
				break;
			}
		}
	}
	
	/**
	 * Only the first overlapping bullet is cleared. Shooting down a homing bullet gives a
	 * half-size explosion, a gem and MSG_BONUS with "50".
	 */
	public void bulletCollideWithBullet( BulletActor b ) {
		for( BulletActor bullet : mBullet ) {
			if( bullet.fired() && bullet.collides( b ) ) {
				bullet.setVisible(false);
				b.setVisible(false);
				if( bullet.isHoming() ) {
					// This explosion is offset 16 pixels on both axes from the bullet's centre.
					explosion( bullet.getCenterX() + 16f, 
							bullet.getCenterY() + 16f, 0.5f );
					displayGem( bullet.getCenterX(), bullet.getCenterY() );
					MessageManager.getInstance().dispatchMessage( MSG_BONUS, "50" );
				}
				break;
			}
		}
	}
	
	/**
	 * Returns the score of the alien hit, or 0 if none is hit; during a boss round it returns the
	 * boss score only when collides returns 1.
	 */
	public int alienCollideWithBullet( BulletActor b ) {
		int points = 0;
		if( mState == State.LEVEL ) {
			int r;
			for( AlienActor a : mDispatchList ) {
				// A hit loads the alien's next sprite, so the score of the one hit is taken first.
				final int score = a.getScore();
				// Only the first alien hit counts. Removing it from the list inside the loop is
				// harmless because the method returns right after.
				if( (r = a.collides( b ) ) > 0 ) {
					b.setVisible(false);
					explosion( a.getCenterX(), a.getCenterY() );
					displayGem( a.getCenterX(), a.getCenterY() );
					if( r == AlienActor.HIT_DEAD )
						mDispatchList.removeValue( a, false );
					return score;
				}
			}
		} else {
			int r;
			if( (r = mBoss.collides(b)) >= 1 ) {
				explosion( mBoss.getCenterX(), mBoss.getCenterY() );
				if( r == 1 )
					points = mBoss.getScore();
			}
		}
		return points;
	}

	/**
	 * Checks bullets, then aliens, then gems, then the boss, and returns on the first fatal or
	 * shielded hit. The result is 0 for no loss, 1 for a fatal ordinary bullet or alien, and 2 for
	 * a homing bullet or the boss, which also ends the boss.
	 */
	public int checkHeroCollisions( HeroActor hero ) {
		for( BulletActor b : mBullet ) {
			if( b.fired() && b.collides( hero ) ) {
				b.setVisible(false);
				// With the shield on, the bullet just vanishes, and aliens and gems are not
				// checked on this call.
				if(!hero.shieldEnabled()) {
					// The pool is used directly here, so MSG_EXPLOSION goes out only on the homing
					// branch below.
					for( ExplosionActor ex : mExplosion ) {
						if( !ex.isVisible() ) {
							ex.display( hero.getCenterX(), hero.getCenterY() );
							break;
						}
					}
					removeAllBullets();
					removeAllGems();
					if( b.isHoming() ) {
						MessageManager.getInstance().dispatchMessage( MSG_EXPLOSION );
						removeBoss();
						return 2;
					} else {
						return 1;
					}
				} else {
					return 0;
				}
			}
		}
		int r;
		for( AlienActor a : mDispatchList ) {
			// The score is read before collides, for the same reason as in alienCollideWithBullet.
			final int score = a.getScore();
			if( (r = a.collides( hero ) ) > 0 ) {
				if( r == AlienActor.HIT_DEAD )
					mDispatchList.removeValue( a, false );
				explosion( a.getCenterX(), a.getCenterY() );
				// A shielded hero survives the collision and earns the alien's score as a bonus.
				if( hero.shieldEnabled() ) {
					MessageManager.getInstance().dispatchMessage( MSG_BONUS, "" + score);
					return 0;
				} else {
					explosion( hero.getCenterX(), hero.getCenterY() );
					removeAllBullets();
					removeAllGems();
					return 1;
				}
			}
		}
		for( GeneralActor g : mGem ) {
			// At most one gem is collected per call.
			if( g.isVisible() && g.collides( hero ) ) {
				g.setVisible(false);
				MessageManager.getInstance().dispatchMessage( MSG_GEM );
				break;
			}
		}
		// Touching the boss is fatal whether or not the shield is on.
		if( mBoss.isVisible() && mBoss.collides(hero) ) {
			explosion( hero.getCenterX(), hero.getCenterY() );
			removeBoss();
			return 2;
		}
		return 0;
	}
	
	public boolean isBossLevel() {
		return (mState == State.BOSS);
	}
	
	public void freeze() {
		for( AlienActor a : mDispatchList )
			a.freeze();
		removeAllBullets();
		removeAllGems();
	}
	
	public void gameOver() {
		for( AlienActor a : mDispatchList)
			a.dead();
		removeAllBullets();
		removeAllGems();
	}
	
	public void reset() {
		// addAll appends all eleven aliens to whatever the list still holds.
		mDispatchList.addAll(mAlienList);
		for( AlienActor a : mDispatchList )
			a.respawn();
		// Gems are not cleared here.
		removeAllBullets();
	}
	
	private void displayGem( float x, float y ) {
		if( x < MIN_X || x > MAX_X || y > MAX_Y || y < MIN_Y )
			return;
		// snap to the centre of the 48 pixel grid cell
		x = ((int)(x / TILE_WIDTH_HEIGHT)) * TILE_WIDTH_HEIGHT + TILE_HALF_WIDTH_HEIGHT;
		// Example with 48-pixel cells: x = 500 gives 500 / 48 = 10, then 480 plus
		// TILE_HALF_WIDTH_HEIGHT.
		y = ((int)(y / TILE_WIDTH_HEIGHT)) * TILE_WIDTH_HEIGHT + TILE_HALF_WIDTH_HEIGHT;
		for( GeneralActor g : mGem ) {
			if( !g.isVisible() ) {
				g.setPosition( x - 8, y - 8 );
				// Restores the full alpha that a previous fade took away.
				g.setColor( 1f, 1f, 1f, 1f );
				g.setVisible(true);
				// Restarts the 5-second timer that update checks. If every gem is already showing,
				// no new gem appears.
				g.resetTimer();
				return;
			}
		}
	}
	
	private void explosion( float x, float y ) {
		explosion( x, y, 1f );
	}
	
	private void explosion( float x, float y, float scale ) {
		for( ExplosionActor e : mExplosion ) {
			if( !e.isVisible() ) {
				e.display( x, y, scale );
				// The explosion sound message is sent only when a free explosion was found.
				MessageManager.getInstance().dispatchMessage( MSG_EXPLOSION );
				break;
			}
		}
	}

	private void removeAllBullets() {
		for( BulletActor b : mBullet ) {
			if( b.fired() )
				b.setVisible(false);
		}
	}
	
	private void removeAllGems() {
		for( GeneralActor g : mGem )
			g.setVisible(false);
	}
	
	private void removeBoss() {
		mBoss.setDead();
	}
	
	public void dispose() {
		// Only the lists are emptied; the actors stay on the stage.
		mDispatchList.clear();
		mAlienList.clear();
	}
}
