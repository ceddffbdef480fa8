/*
 * Keeps a ten-entry high-score table in libGDX preferences as one string, entries joined by "~",
 * each entry a seven-digit zero-padded score, a comma and a name. Scores are loaded in the
 * constructor and rewritten and flushed by addHighScore whenever a score makes the table.
 */
package au.syvedor.crossfire.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Encapsulates high scores.
 * 
 */
public class HighScores {
  /**
   * The trailing "~" leaves an empty last piece that String.split drops, giving exactly ten
   * entries.
   */
  public static final String DEFAULT_SCORES = "0000000,---~0000000,---~0000000,---~0000000,---~0000000,---~0000000,---~0000000,---~0000000,---~0000000,---~0000000,---~";
  private String[]           mScores;
  private static final String SEPARATOR = "~";
  
  public HighScores() {
    Preferences prefs = Gdx.app.getPreferences("cf_properties");
    String scores = prefs.getString("scores", DEFAULT_SCORES);

    stringToScores(scores);
  }

  public String[] getHighScores() {
    return mScores;
  }

  public int getTopScore() {
    return Integer.parseInt(mScores[0].split(",")[0]);
  }

  /**
   * Returns the first slot whose score the new one strictly beats, so a tie ranks below the older
   * entry; -1 when none is beaten.
   */
  public int isNewHighScore(final int newScore) {
    for (int index=0; index < mScores.length; ++index) {
      final String s = mScores[index];
      final int old = Integer.parseInt(s.split(",")[0]);
      if (newScore > old) {
        return index;
      }
    }
    
    return -1;
  }
  
  public void addHighScore(final int newScore, final String name) {
    Preferences prefs = Gdx.app.getPreferences("cf_properties");
    
    final int newIndex = isNewHighScore(newScore);
    if (newIndex >= 0) {
      if (mScores.length - 1 - newIndex >= 0) {
        // Shifts entries at and below the slot down one, dropping the last.
        System.arraycopy(mScores, newIndex, mScores, newIndex+1, mScores.length - 1 - newIndex);
      }
      
      mScores[newIndex] = padZeros(newScore) + "," + name;
      
      prefs.putString("scores", scoresToString());
      
      prefs.flush();
    }
  }
  
  private String scoresToString() {
    StringBuilder scores = new StringBuilder();
    
    for (String s : mScores) {
      scores.append(s)
      .append(SEPARATOR);
    }
    
    return scores.substring(0, scores.length() - 1);
  }
  
  private void stringToScores(String scores) {
    mScores = scores.split(SEPARATOR);
  }
  
  private String padZeros(final int score) {
    String newScore = score + "";

    final StringBuilder sb = new StringBuilder(newScore);
    // E.g. 1234 has 4 digits and gets 3 leading zeros, giving "0001234".
    final int padZeros = AppConstants.PAD_ZEROS - sb.length();

    if (padZeros > 0) {
      for (int i = 0; i < padZeros; ++i) {
        sb.insert(0, "0");
      }
    }
    
    return sb.toString();
  }

}
