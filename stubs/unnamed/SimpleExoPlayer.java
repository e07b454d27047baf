// Stand-in for the media player library's player (not served). It hands the playing on to
// Android's MediaPlayer, tells its load control when it prepares, stops and releases, and reports
// to its listeners: state 2 while preparing, 3 when ready, 4 at the end, 1 when stopped; the
// state again when play-when-ready changes; and errors, on the looper that made it.
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import java.util.ArrayList;

public class SimpleExoPlayer {
  private final Context context;
  private final LoadPolicy loadControl;
  private final Handler handler = new Handler();
  private final ArrayList<Player.EventListener> listeners = new ArrayList<>();
  private MediaPlayer mediaPlayer;
  private boolean playWhenReady;
  private boolean prepared;
  private int state = 1;

  SimpleExoPlayer(Context context, LoadPolicy loadControl) {
    this.context = context;
    this.loadControl = loadControl;
  }

  public void addListener(Player.EventListener listener) {
    listeners.add(listener);
  }

  public void prepare(MediaSource mediaSource) {
    releaseMediaPlayer();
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
      fail(new PlayerException("MediaPlayer error " + what + ", " + extra));
      return true;
    });
    try {
      mediaPlayer.setDataSource(context, ((ExtractorMediaSource) mediaSource).uri);
      setState(2);
      mediaPlayer.prepareAsync();
    } catch (Exception e) {
      handler.post(() -> fail(new PlayerException(e)));
    }
  }

  public void setPlayWhenReady(boolean playWhenReady) {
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

  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  /** Seeks to a position in ms; from the end, the player is ready again. */
  public void seekTo(long positionMs) {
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

  public void stop() {
    if (prepared) {
      mediaPlayer.stop();
      prepared = false;
    }
    loadControl.onStopped();
    setState(1);
  }

  public void release() {
    releaseMediaPlayer();
    loadControl.onReleased();
    listeners.clear();
  }

  /** Position in ms. */
  public long getCurrentPosition() {
    return prepared ? mediaPlayer.getCurrentPosition() : 0;
  }

  /** Duration in ms, 0 while unknown. */
  public long getDuration() {
    return prepared ? mediaPlayer.getDuration() : 0;
  }

  private void releaseMediaPlayer() {
    handler.removeCallbacksAndMessages(null);
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    prepared = false;
  }

  private void setState(int state) {
    this.state = state;
    for (Player.EventListener listener : new ArrayList<>(listeners)) {
      listener.onPlayerStateChanged(playWhenReady, state);
    }
  }

  private void fail(PlayerException error) {
    releaseMediaPlayer();
    state = 1;
    for (Player.EventListener listener : new ArrayList<>(listeners)) {
      listener.onPlayerError(error);
    }
  }
}
