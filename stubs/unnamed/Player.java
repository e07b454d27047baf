// Stand-in for the media player library's player type (not served): holds its listener type.
package unnamed;

public interface Player {

  /** Listener of a SimpleExoPlayer. States: 1 idle, 2 buffering, 3 ready, 4 ended. */
  interface EventListener {
    void onTimelineChanged(Timeline timeline, Object manifest);

    void onTracksChanged(TrackGroupList trackGroups, TrackSelectionList trackSelections);

    void onLoadingChanged(boolean isLoading);

    void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

    void d_();

    void a_(int reason);

    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onPlayerError(PlayerException error);
  }
}
