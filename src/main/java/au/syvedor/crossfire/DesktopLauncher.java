package au.syvedor.crossfire;

import au.syvedor.crossfire.main.Crossfire;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a desktop window, without ads or toasts.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Crossfire");
		config.setWindowedMode(1280, 800);
		new Lwjgl3Application(new Crossfire(null), config);
	}
}
