/*
 * Factory of screens where each constant builds a new screen instance on every getScreen call,
 * passing through any parameters that screen needs.
 */
package au.syvedor.crossfire.util;

import au.syvedor.crossfire.main.AdScreen;
import au.syvedor.crossfire.main.MenuScreen;
import au.syvedor.crossfire.main.PlayScreen;
import au.syvedor.crossfire.main.SyveDorScreen;

public enum ScreenEnum {
	POPPY_GAMES {
		public AbstractScreen getScreen(Object... params) {
			return new SyveDorScreen();
		}		
	},
	MENU {
		public AbstractScreen getScreen(Object... params) {
			// Needs params[0] to be a String: no params throws ArrayIndexOutOfBoundsException and
			// a non-String throws ClassCastException. AD has the same rule, while POPPY_GAMES and
			// PLAY ignore params.
			return new MenuScreen((String)params[0]);
		}		
	},
	PLAY {
		public AbstractScreen getScreen(Object... params) {
			return new PlayScreen();
		}		
	}, 
	AD {
		public AbstractScreen getScreen(Object... params) {
			return new AdScreen((String)params[0]);
		}
	};
	
	// each enum value must implement this method
    public abstract AbstractScreen getScreen(Object... params);
}
