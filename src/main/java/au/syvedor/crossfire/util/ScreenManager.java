/*
 * Lazily created singleton that wraps the running Game: it switches screens and forwards asset, ad
 * and toast requests to that game cast to Crossfire. initialize must run before any other instance
 * method, since each of them dereferences the stored game. A Game that is not a Crossfire makes
 * every forwarding method throw ClassCastException.
 */
package au.syvedor.crossfire.util;

import au.syvedor.crossfire.main.Crossfire;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ScreenManager {
	private static ScreenManager instance;

	private Game game;

	private ScreenManager() {
	}

	public static ScreenManager getInstance() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public boolean displayInterstitialAd(Runnable r) {
		return ((Crossfire)game).displayInterstitialAd(r);
	}
	
	public boolean isInterstitialAdLoaded() {
		return ((Crossfire)game).isInterstitialAdLoaded();
	}
	
	public void initialize(Game game) {
		this.game = game;
	}

	/**
	 * Disposes the current screen first, because Game.setScreen only hides the old one. It then
	 * builds the new screen's stage before setScreen, which calls show() and resize() on the new
	 * screen.
	 */
	public void showScreen(ScreenEnum screenEnum, Object... params) {
		// dispose the current screen
		Screen currentScreen = game.getScreen();
		if (currentScreen != null) {
			currentScreen.dispose();
		}

		AbstractScreen abstractScreen = screenEnum.getScreen(params);
		abstractScreen.buildStage();
		game.setScreen(abstractScreen);
	}

	public TextureRegion getAtlasTexture(String atlasName, String name) {
		return ((Crossfire)game).getAtlasTexture(atlasName, name);
	}
	
	public Sound getSound(String name) {
		return ((Crossfire)game).getSound(name);
	}
	
	public Music getMusic(String name) {
		return ((Crossfire)game).getMusic(name);
	}
	
	public void showToast(String toast, int duration) {
		((Crossfire)game).showToast(toast, duration);
	}
}
