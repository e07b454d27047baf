package unnamed;

/**
 * Decides when to keep loading and when playback may start, using buffered duration in
 * microseconds and a target in bytes.
 */
public final class DefaultLoadControl implements LoadPolicy {

  private final PooledMemoryAllocator allocator;
  private final long minBufferUs;
  private final long maxBufferUs;
  private final long minPlaybackUs;
  private final long minRebufferUs;
  private final TaskPriorityManager priorityTaskManager;

  private int targetBufferSize;
  private boolean isBuffering;

  public DefaultLoadControl() {
    this(new PooledMemoryAllocator(true, 65536));
  }

  /**
   * Constructs a new instance, using the given {@link PooledMemoryAllocator} and default buffer level
   * parameters.
   *
   * @param allocator The {@link PooledMemoryAllocator} to use
   */
  public DefaultLoadControl(PooledMemoryAllocator allocator) {
    // Defaults: keep at least 15 s buffered and at most 30 s, need 2.5 s to start and 5 s to
    // resume after a rebuffer.
    this(allocator, 15000, 30000, 2500L, 5000L);
  }

  /**
   * Constructs a new instance, using the given {@link PooledMemoryAllocator} and buffer level parameters.
   *
   * @param allocator The {@link PooledMemoryAllocator} to use.
   * @param minBufferMs The minimum duration of media that the player will attempt to ensure is
   *     buffered at all times, in milliseconds.
   * @param maxBufferMs The maximum duration of media that the player will attempt buffer, in
   *     milliseconds.
   * @param bufferForPlaybackMs The duration of media that must be buffered for playback to start
   *     or resume, in milliseconds.
   * @param bufferForPlaybackAfterRebufferMs The duration of media that must be buffered
   *     for playback to resume after a rebuffer, in milliseconds.
   */
  public DefaultLoadControl(PooledMemoryAllocator allocator, int minBufferMs, int maxBufferMs,
      long bufferForPlaybackMs, long bufferForPlaybackAfterRebufferMs) {
    this(allocator, minBufferMs, maxBufferMs, bufferForPlaybackMs,
        bufferForPlaybackAfterRebufferMs, null);
  }

  /**
   * Constructs a new instance, using the given {@link PooledMemoryAllocator}, buffer level parameters, and
   * {@link TaskPriorityManager}.
   *
   * @param allocator The {@link PooledMemoryAllocator} to use.
   * @param minBufferMs The minimum duration of media that the player will attempt to ensure is
   *     buffered at all times, in milliseconds.
   * @param maxBufferMs The maximum duration of media that the player will attempt to buffer, in
   *     milliseconds.
   * @param bufferForPlaybackMs The duration of media that must be buffered for playback to start
   *     or resume, in milliseconds.
   * @param bufferForPlaybackAfterRebufferMs The duration of media that must be buffered
   *     for playback to resume after a rebuffer, in milliseconds.
   * @param priorityTaskManager A {@link TaskPriorityManager} that is told when the load control
   *     starts and stops buffering. May be null.
   */
  public DefaultLoadControl(PooledMemoryAllocator allocator, int minBufferMs, int maxBufferMs,
      long bufferForPlaybackMs, long bufferForPlaybackAfterRebufferMs,
      TaskPriorityManager priorityTaskManager) {
    this.allocator = allocator;
    // The long literal makes the product a long, so 30000 * 1000L = 30,000,000 us with no int
    // overflow.
    this.minBufferUs = minBufferMs * 1000L;
    this.maxBufferUs = maxBufferMs * 1000L;
    this.minPlaybackUs = bufferForPlaybackMs * 1000L;
    this.minRebufferUs = bufferForPlaybackAfterRebufferMs * 1000L;
    this.priorityTaskManager = priorityTaskManager;
  }

  @Override
  public void onPrepared() {
    reset(false);
  }

  @Override
  public void onTracksSelected(Renderer[] renderers,
      TrackGroupList trackGroups, TrackSelectionList trackSelections) {
    // The byte target is the sum of the default sizes for renderers that received a track.
    // Renderers with no selection add nothing.
    targetBufferSize = 0;
    for (int i = 0; i < renderers.length; i++) {
      if (trackSelections.get(i) != null) {
        targetBufferSize += MediaUtil.getDefaultBufferSize(renderers[i].getTrackType());
      }
    }
    allocator.setTargetBufferSize(targetBufferSize);
  }

  @Override
  public void onStopped() {
    reset(true);
  }

  @Override
  public void onReleased() {
    reset(true);
  }

  @Override
  public MemoryAllocator getAllocator() {
    return allocator;
  }

  @Override
  public boolean shouldStartPlayback(long bufferedDurationUs, boolean rebuffering) {
    long minBufferDurationUs = rebuffering ? minRebufferUs : minPlaybackUs;
    // A threshold of 0 or less lets playback start at once.
    return minBufferDurationUs <= 0
        || bufferedDurationUs >= minBufferDurationUs;
  }

  @Override
  public boolean shouldContinueLoading(long bufferedDurationUs) {
    int bufferTimeState = getBufferTimeState(bufferedDurationUs);
    boolean targetBufferSizeReached = allocator.getTotalBytesAllocated() >= targetBufferSize;
    boolean wasBuffering = isBuffering;
    // Loading starts below the minimum and stops above the maximum. Between the two it continues
    // only if it was already loading and the byte target is not yet reached. For example, at 20 s
    // buffered under the defaults it keeps loading only if it was loading before.
    isBuffering = bufferTimeState == 2
        || (bufferTimeState == 1 && wasBuffering
            && !targetBufferSizeReached);
    // Priority 0 is added or removed only when isBuffering changes, which keeps every add paired
    // with one remove.
    if (priorityTaskManager != null && isBuffering != wasBuffering) {
      if (isBuffering) {
        priorityTaskManager.add(0);
      } else {
        priorityTaskManager.remove(0);
      }
    }
    return isBuffering;
  }

  // Internal methods.

  // 0: above the maximum buffer, 2: below the minimum buffer, 1: in between.
  private int getBufferTimeState(long bufferedDurationUs) {
    return bufferedDurationUs > maxBufferUs ? 0
        : (bufferedDurationUs < minBufferUs ? 2
            : 1);
  }

  private void reset(boolean resetAllocator) {
    targetBufferSize = 0;
    // A held priority is released before isBuffering is cleared, so it is not left held. The
    // allocator is reset only on stop and release, not on prepare.
    if (priorityTaskManager != null && isBuffering) {
      priorityTaskManager.remove(0);
    }
    isBuffering = false;
    if (resetAllocator) {
      allocator.reset();
    }
  }
}
