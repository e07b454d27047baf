package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;

/**
 * State moves 0 to 1 to 2 (disabled, enabled, started) and back one step at a time. checkState
 * throws on any call made out of order.
 */
public abstract class BaseRenderer implements Renderer, Capabilities {

  private final int trackType;

  private RendererConfig configuration;
  private int index;
  // 0: disabled, 1: enabled, 2: started.
  private int state;
  private SampleSource stream;
  private boolean streamFinal;
  private boolean readingEnded;
  private long streamOffset;

  public BaseRenderer(int trackType) {
    this.trackType = trackType;
    // Starts true so that isSourceReady returns false without touching the stream, which is still
    // null.
    readingEnded = true;
  }

  @Override
  public final int getTrackType() {
    return trackType;
  }

  @Override
  public final void setIndex(int index) {
    this.index = index;
  }

  @Override
  public final int getState() {
    return state;
  }

  /**
   * Only valid from disabled. State becomes 1 before the hooks run, and the stream is set before
   * onPositionReset so a subclass can read from it there.
   */
  @Override
  public final void enable(RendererConfig configuration, Format[] formats, SampleSource stream, long positionUs,
      boolean joining, long offsetUs) throws PlayerException {
    StateChecks.checkState(state == 0);
    this.configuration = configuration;
    state = 1;
    onEnabled(joining);
    replaceStream(formats, stream, offsetUs);
    onPositionReset(positionUs, joining);
  }

  @Override
  public final void start() {
    StateChecks.checkState(state == 1);
    state = 2;
    onStarted();
  }

  /**
   * Allowed while enabled or started, but fails once the current stream is marked final.
   */
  @Override
  public final void replaceStream(Format[] formats, SampleSource stream, long offsetUs) {
    StateChecks.checkState(!streamFinal);
    this.stream = stream;
    readingEnded = false;
    streamOffset = offsetUs;
    onStreamChanged(formats, offsetUs);
  }

  @Override
  public final SampleSource getStream() {
    return stream;
  }

  @Override
  public final boolean hasReadStreamToEnd() {
    return readingEnded;
  }

  @Override
  public final void setCurrentStreamFinal() {
    streamFinal = true;
  }

  @Override
  public final boolean isCurrentStreamFinal() {
    return streamFinal;
  }

  @Override
  public final void maybeThrowStreamError() {
    // Only valid while a stream is set, because disable() clears it.
    stream.maybeThrowError();
  }

  @Override
  public final void resetPosition(long positionUs) throws PlayerException {
    // A reset clears the final flag, so the stream must be marked final again before -4 is
    // returned at its end.
    streamFinal = false;
    readingEnded = false;
    onPositionReset(positionUs, false);
  }

  @Override
  public final void stop() {
    // Only valid from started. It returns to enabled, and the stream is kept.
    StateChecks.checkState(state == 2);
    state = 1;
    onStopped();
  }

  @Override
  public final void disable() {
    // Only valid from enabled, so a started renderer must be stopped first. readingEnded is left
    // as it was.
    StateChecks.checkState(state == 1);
    state = 0;
    stream = null;
    streamFinal = false;
    onDisabled();
  }

  // Media clock.

  @Override
  public PlaybackClock getMediaClock() {
    return null;
  }

  // Message target implementation.

  @Override
  public void handleMessage(int what, Object object) throws PlayerException {
    // Do nothing.
  }

  // Capabilities.

  @Override
  public final Capabilities getCapabilities() {
    return this;
  }

  @Override
  public int getAdaptiveSupport() {
    return 0;
  }

  // Methods to be called by subclasses.

  /**
   * Returns the configuration set when the renderer was most recently enabled.
   */
  protected final RendererConfig getConfiguration() {
    return configuration;
  }

  /**
   * Returns the index of the renderer.
   */
  protected final int getIndex() {
    return index;
  }

  /**
   * Reads from the enabled stream. The stream's results are -4 (buffer read), -5 (format read)
   * and -3 (nothing read). Once the end of the stream has been read, -4 is only returned if
   * {@link #setCurrentStreamFinal()} has been called, -3 otherwise.
   *
   * @param formatHolder A {@link FormatContainer} to populate in the case of reading a format.
   * @param buffer A {@link SampleBuffer} to populate in the case of reading a sample or the
   *     end of the stream.
   * @param formatRequired Whether the caller requires that the format of the stream be read.
   * @return The read result.
   */
  protected final int readSource(FormatContainer formatHolder, SampleBuffer buffer,
      boolean formatRequired) {
    int result = stream.readData(formatHolder, buffer, formatRequired);
    if (result == -4) {
      // At the end of the stream, -3 is returned until setCurrentStreamFinal is called, so a
      // stream that may still be replaced is not treated as finished.
      if (buffer.isEndOfStream()) {
        readingEnded = true;
        return streamFinal ? -4 : -3;
      }
      // Moves the sample from stream time to renderer time. For example, 2,000,000 us with an
      // offset of 10,000,000 becomes 12,000,000.
      buffer.timeUs += streamOffset;
    } else if (result == -5) {
      Format format = formatHolder.format;
      // Long.MAX_VALUE means there is no subsample offset. Otherwise it is shifted by the same
      // offset as sample times.
      if (format.subsampleOffsetUs != Long.MAX_VALUE) {
        formatHolder.format = format.copyWithSubsampleOffsetUs(format.subsampleOffsetUs + streamOffset);
      }
    }
    return result;
  }

  /**
   * Returns the result of advancing the upstream source to a specified time.
   *
   * @param timeUs The time to advance to, in microseconds.
   */
  protected int skipSource(long timeUs) {
    // Converts renderer time back to stream time, the reverse of readSource.
    return stream.skipData(timeUs - streamOffset);
  }

  /**
   * Returns whether the upstream source is ready.
   */
  protected final boolean isSourceReady() {
    // Once the end has been read, the source is ready only if the stream was marked final.
    return readingEnded ? streamFinal : stream.isReady();
  }

  /**
   * Called when the renderer is enabled.
   * <p>
   * The default implementation is a no-op.
   *
   * @param joining Whether this renderer is being enabled to join an ongoing playback.
   */
  protected void onEnabled(boolean joining) {
    // Do nothing.
  }

  /**
   * Called when the renderer's stream has changed. This occurs when the renderer is enabled
   * after {@link #onEnabled(boolean)} has been called, and also when the stream has been
   * replaced whilst the renderer is enabled or started.
   * <p>
   * The default implementation is a no-op.
   *
   * @param formats The enabled formats.
   * @param offsetUs The offset that will be added to the timestamps of buffers read via {@link
   *     #readSource}.
   */
  protected void onStreamChanged(Format[] formats, long offsetUs) {
    // Do nothing.
  }

  /**
   * Called when the position is reset. This occurs when the renderer is enabled after
   * {@link #onStreamChanged(Format[], long)} has been called, and also when
   * {@link #resetPosition(long)} is called.
   * <p>
   * The default implementation is a no-op.
   *
   * @param positionUs The new playback position in microseconds.
   * @param joining Whether this renderer is being enabled to join an ongoing playback.
   * @throws PlayerException If an error occurs.
   */
  protected void onPositionReset(long positionUs, boolean joining) throws PlayerException {
    // Do nothing.
  }

  /**
   * Called when the renderer is started.
   * <p>
   * The default implementation is a no-op.
   */
  protected void onStarted() {
    // Do nothing.
  }

  /**
   * Called when the renderer is stopped.
   * <p>
   * The default implementation is a no-op.
   */
  protected void onStopped() {
    // Do nothing.
  }

  /**
   * Called when the renderer is disabled.
   * <p>
   * The default implementation is a no-op.
   */
  protected void onDisabled() {
    // Do nothing.
  }

  /**
   * Checks whether the renderer supports a given {@link DrmInitData}.
   *
   * @param drmSessionManager The drm session manager.
   * @param drmInitData The {@link DrmInitData}.
   * @return Whether this renderer supports the given {@link DrmInitData}.
   */
  protected static boolean supportsFormatDrm(DrmManager<?> drmSessionManager,
      DrmInitData drmInitData) {
    if (drmInitData == null) {
      // No drm keys.
      return true;
    } else if (drmSessionManager == null) {
      // This renderer cannot handle encrypted content.
      return false;
    } else {
      return drmSessionManager.supports(drmInitData);
    }
  }

}
