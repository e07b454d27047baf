// Stand-in for the media player library's player type (not served): holds its listener type.
package unnamed;

public interface my {

  /** Listener of a player np. States: 1 idle, 2 buffering, 3 ready, 4 ended. */
  interface a {
    void onTimelineChanged(nq timeline, Object manifest);

    void onTracksChanged(sp trackGroups, uo trackSelections);

    void onLoadingChanged(boolean isLoading);

    void onPlaybackParametersChanged(nj playbackParameters);

    void d_();

    void a_(int reason);

    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onPlayerError(mx error);
  }
}
