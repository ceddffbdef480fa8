/*
 * Reports the last index given to setZIndex, not the actor's real position among its parent's
 * children.
 */
package au.syvedor.crossfire.actor;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class ZActor extends Actor {
	private int mZindex;
	
	public ZActor() {
		
	}
	
	@Override
	public boolean setZIndex( int index ) {
		boolean b = super.setZIndex(index);
		mZindex = index;
		return b;
	}
	
	@Override
	public int getZIndex() {
		return mZindex;
	}
}
