// Stand-in for the media player library's player (not served). It hands the playing on to
// Android's MediaPlayer, tells its load control when it prepares, stops and releases, and reports
// to its listeners: state 2 while preparing, 3 when ready, 4 at the end, 1 when stopped; the
// state again when play-when-ready changes; and errors, on the looper that made it.
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import java.util.ArrayList;

public class np {
  private final Context context;
  private final LoadPolicy loadControl;
  private final Handler handler = new Handler();
  private final ArrayList<my.a> listeners = new ArrayList<>();
  private MediaPlayer mediaPlayer;
  private boolean playWhenReady;
  private boolean prepared;
  private int state = 1;

  np(Context context, LoadPolicy loadControl) {
    this.context = context;
    this.loadControl = loadControl;
  }

  /** Adds a listener. */
  public void a(my.a listener) {
    listeners.add(listener);
  }

  /** Prepares the media source. */
  public void a(si mediaSource) {
    release();
    loadControl.onPrepared();
    mediaPlayer = new MediaPlayer();
    mediaPlayer.setOnPreparedListener(mp -> {
      prepared = true;
      if (playWhenReady) {
        mp.start();
      }
      setState(3);
    });
    mediaPlayer.setOnCompletionListener(mp -> setState(4));
    mediaPlayer.setOnErrorListener((mp, what, extra) -> {
      fail(new mx("MediaPlayer error " + what + ", " + extra));
      return true;
    });
    try {
      mediaPlayer.setDataSource(context, ((sg) mediaSource).uri);
      setState(2);
      mediaPlayer.prepareAsync();
    } catch (Exception e) {
      handler.post(() -> fail(new mx(e)));
    }
  }

  /** Sets play-when-ready. */
  public void a(boolean playWhenReady) {
    if (this.playWhenReady == playWhenReady) {
      return;
    }
    this.playWhenReady = playWhenReady;
    if (prepared && playWhenReady && state != 4) {
      mediaPlayer.start();
    } else if (prepared && !playWhenReady && mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
    }
    setState(state);
  }

  /** Play-when-ready. */
  public boolean a() {
    return playWhenReady;
  }

  /** Seeks to a position in ms; from the end, the player is ready again. */
  public void a(long positionMs) {
    if (!prepared) {
      return;
    }
    mediaPlayer.seekTo((int) positionMs);
    if (state == 4) {
      if (playWhenReady) {
        mediaPlayer.start();
      }
      setState(3);
    }
  }

  /** Stops. */
  public void c() {
    if (prepared) {
      mediaPlayer.stop();
      prepared = false;
    }
    loadControl.onStopped();
    setState(1);
  }

  /** Releases. */
  public void d() {
    release();
    loadControl.onReleased();
    listeners.clear();
  }

  /** Position in ms. */
  public long g() {
    return prepared ? mediaPlayer.getCurrentPosition() : 0;
  }

  /** Duration in ms, 0 while unknown. */
  public long h() {
    return prepared ? mediaPlayer.getDuration() : 0;
  }

  private void release() {
    handler.removeCallbacksAndMessages(null);
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    prepared = false;
  }

  private void setState(int state) {
    this.state = state;
    for (my.a listener : new ArrayList<>(listeners)) {
      listener.onPlayerStateChanged(playWhenReady, state);
    }
  }

  private void fail(mx error) {
    release();
    state = 1;
    for (my.a listener : new ArrayList<>(listeners)) {
      listener.onPlayerError(error);
    }
  }
}
