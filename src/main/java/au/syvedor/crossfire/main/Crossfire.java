/*
 * Entry point of the libGDX game: create builds the asset manager, hands the game to the
 * ScreenManager singleton and shows the first screen. Atlases, sounds and music are loaded on
 * demand by the get methods, which block until the requested file is ready and then reuse the
 * AssetManager's cached copy. Platform services go through the AndroidUtils object passed to the
 * constructor, and every method that uses it tolerates it being null.
 */
package au.syvedor.crossfire.main;

import au.syvedor.crossfire.util.AndroidUtils;
import au.syvedor.crossfire.util.ScreenEnum;
import au.syvedor.crossfire.util.ScreenManager;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Crossfire extends Game
{
  private static final boolean mTextureFilter = true;
  private AssetManager mAssetManager;
  /**
   * May be null; each method that uses it checks first and then either does nothing or returns
   * false.
   */
  private final AndroidUtils mAndroidUtils;

  public Crossfire(AndroidUtils androidUtils)
  {
    mAndroidUtils = androidUtils;
  }

  @Override
	public void create()
  {
    loadAssets();

    ScreenManager screenManager = ScreenManager.getInstance();
    screenManager.initialize(this);    
    screenManager.showScreen(ScreenEnum.POPPY_GAMES);
  }


  @Override
  public void resume()
  {
    super.resume();
    // block until all queued assets are loaded again
    mAssetManager.finishLoading();
  }

  @Override
  public void dispose()
  {
    super.dispose();
    // releases every loaded atlas, sound and music
    mAssetManager.dispose();
  }

  /**
   * The manager is created lazily so that the getters, which call this first, also work if they
   * run before create.
   */
  private void loadAssets()
  {
    if (mAssetManager == null)
    {
      mAssetManager = new AssetManager();
    }
  }

  public TextureRegion getAtlasTexture(String atlasName, String textureName)
  {
    loadAssets();

    // Loading is synchronous: the first request for an atlas stalls the caller until the atlas and
    // its textures are loaded, and later calls reuse the cached atlas.
    if (!mAssetManager.isLoaded("gfx/" + atlasName + ".atlas", TextureAtlas.class))
    {
      mAssetManager.load("gfx/" + atlasName + ".atlas", TextureAtlas.class);
      mAssetManager.finishLoadingAsset("gfx/" + atlasName + ".atlas");
    }

    TextureRegion textureRegion = mAssetManager.get("gfx/" + atlasName + ".atlas", TextureAtlas.class).findRegion(textureName);
    if (textureRegion == null)
    {
      Gdx.app.error("Crossfire", "Atlas: " + atlasName + ", cannot find: " + textureName);
    }

    // The filter is set on the whole page texture, so every region that shares that texture is
    // smoothed, and it is reapplied on each call.
    if (textureRegion != null)
    {
      textureRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }
    return textureRegion;
  }

  public Sound getSound(String soundFile)
  {
    loadAssets();

    // Uses the same load-once pattern as getAtlasTexture, but the path is used as given, with no
    // folder prefix or extension added.
    if (!mAssetManager.isLoaded(soundFile, Sound.class))
    {
      mAssetManager.load(soundFile, Sound.class);
      mAssetManager.finishLoadingAsset(soundFile);
    }

    Sound sound = mAssetManager.get(soundFile, Sound.class);

    if (sound == null)
    {
      Gdx.app.error("Crossfire", "cannot find: " + soundFile);
    }

    return sound;
  }

  public Music getMusic(String musicFile)
  {
    loadAssets();

    if (!mAssetManager.isLoaded(musicFile, Music.class))
    {
      mAssetManager.load(musicFile, Music.class);
      mAssetManager.finishLoadingAsset(musicFile);
    }

    Music music = mAssetManager.get(musicFile, Music.class);

    if (music == null)
    {
      Gdx.app.error("Crossfire", "cannot find: " + musicFile);
    }

    return music;
  }
  
  public boolean displayInterstitialAd(Runnable runnable)
  {
    if (mAndroidUtils == null) { return false; }
    
    // Ads are only requested on Wi-Fi; true only means the request was handed to
    // showInterstitialAd together with the runnable.
    if (mAndroidUtils.isWifiConnected())
    {
      mAndroidUtils.showInterstitialAd(runnable);
      return true;
    }
    return false;
  }

  public boolean isInterstitialAdLoaded()
  {
    return mAndroidUtils != null && mAndroidUtils.isInterstitialAdLoaded();
  }
  

  public void showToast(String text, int style)
  {
    if (mAndroidUtils != null) { mAndroidUtils.showToast(text, style); }
  }
  
  
}
