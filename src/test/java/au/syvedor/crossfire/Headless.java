package au.syvedor.crossfire;

import au.syvedor.crossfire.gpu.StandInGL20;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.audio.MockSound;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.files.FileHandle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts libGDX's headless backend once for the game's tests. Its loop does not run: the tests
 * draw each frame themselves, with the screen size a device reports and the GL stand-in. Sounds
 * count how often each file is played.
 */
public final class Headless {

  private static final Map<String, Integer> PLAYS = new ConcurrentHashMap<>();

  private static boolean sStarted;

  private Headless() {
  }

  public static synchronized void start() throws InterruptedException {
    if (sStarted) {
      return;
    }
    HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
    config.updatesPerSecond = -1;
    config.preferencesDirectory = ".crossfire-tests/";
    HeadlessApplication application = new HeadlessApplication(new ApplicationAdapter() { }, config) {
      {
        mainLoopThread.join();
      }
    };
    Gdx.graphics = new MockGraphics() {
      @Override
      public int getWidth() {
        return 1280;
      }

      @Override
      public int getHeight() {
        return 800;
      }
    };
    Gdx.gl = Gdx.gl20 = StandInGL20.create();
    Gdx.audio = new MockAudio() {
      @Override
      public Sound newSound(FileHandle file) {
        return new MockSound() {
          @Override
          public long play(float volume) {
            PLAYS.merge(file.path(), 1, Integer::sum);
            return 0;
          }
        };
      }
    };
    sStarted = application != null;
  }

  /**
   * How often the sound file has been played.
   */
  public static int plays(String file) {
    return PLAYS.getOrDefault(file, 0);
  }
}
