// Stand-in for the media player library's player factory (not served): makes the player np.
package unnamed;

import android.content.Context;

public final class mz {

  public static np a(Context context, uk trackSelector, LoadPolicy loadControl) {
    return new np(context, loadControl);
  }
}
