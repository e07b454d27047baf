// Stand-in for the media player library's load control type (not served).
package unnamed;

public interface LoadPolicy {

  void onPrepared();

  void onTracksSelected(Renderer[] renderers, TrackGroupList trackGroups,
      TrackSelectionList trackSelections);

  void onStopped();

  void onReleased();

  MemoryAllocator getAllocator();

  boolean shouldStartPlayback(long bufferedDurationUs, boolean rebuffering);

  boolean shouldContinueLoading(long bufferedDurationUs);
}
