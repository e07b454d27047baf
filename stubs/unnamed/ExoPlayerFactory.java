// Stand-in for the media player library's player factory (not served): makes the player,
// SimpleExoPlayer.
package unnamed;

import android.content.Context;

public final class ExoPlayerFactory {

  public static SimpleExoPlayer newSimpleInstance(Context context,
      DefaultTrackSelector trackSelector, LoadPolicy loadControl) {
    return new SimpleExoPlayer(context, loadControl);
  }
}
