/*
 * Defines a renderer's lifecycle: enable it with a stream, start, stop and disable, with streams
 * replaceable and the position resettable in between. BaseRenderer enforces this order through its
 * state checks. A renderer also takes player messages through PlayerMessage.Target and exposes its
 * capabilities and a media clock, which BaseRenderer leaves null.
 */
package unnamed;

import com.google.android.exoplayer2.Format;

public interface Renderer extends PlayerMessage.Target {

  int getTrackType();

  void setIndex(int index);

  int getState();

  void enable(RendererConfig configuration, Format[] formats, SampleSource stream, long positionUs,
      boolean joining, long offsetUs) throws PlayerException;

  void start();

  void replaceStream(Format[] formats, SampleSource stream, long offsetUs);

  SampleSource getStream();

  boolean hasReadStreamToEnd();

  void setCurrentStreamFinal();

  boolean isCurrentStreamFinal();

  void maybeThrowStreamError();

  void resetPosition(long positionUs) throws PlayerException;

  boolean isReady();

  boolean isEnded();

  void stop();

  void disable();

  void render(long positionUs, long elapsedRealtimeUs) throws PlayerException;

  Capabilities getCapabilities();

  PlaybackClock getMediaClock();

}
