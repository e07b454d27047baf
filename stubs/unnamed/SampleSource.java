// Stand-in for the media player library's sample stream type (not served).
package unnamed;

public interface SampleSource {

  /** Reads a format (-5), a buffer (-4) or nothing (-3). */
  int readData(FormatContainer formatHolder, SampleBuffer buffer, boolean formatRequired);

  /** Skips to a time in microseconds and returns the number of samples skipped. */
  int skipData(long positionUs);

  boolean isReady();

  void maybeThrowError();
}
