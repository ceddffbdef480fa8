/*
 * Twinkling background star: a tinted sprite, doubled in scale when screen density is above 2,
 * that checks after each of its own random intervals (between 0 and 1 second) and toggles its
 * visibility with a chance of 3 in 20.
 */
package au.syvedor.crossfire.actor;

import au.syvedor.crossfire.util.AppConstants;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class StarActor extends GeneralActor {
	private final float mTimerTrigger;
	private float mTimer;
	
	public StarActor(float x, float y, Color c, TextureRegion r) {
		super(x, y, r, 0);
		setColor(c);
		if( AppConstants.SCREEN_DENSITY > 2f) {
			setScale( 2f );
		}
		// Each star gets its own interval, so the stars do not all blink at once.
		mTimerTrigger = AppConstants.RANDOM.nextFloat();
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		mTimer += delta;
		if( mTimer > mTimerTrigger ) {
			// Among 0 to 19, only 0, 8 and 16 pass.
			if( AppConstants.RANDOM.nextInt(20) % 8 == 0 )
				setVisible( !isVisible() );
			mTimer = 0.0f;
		}
	}
}
