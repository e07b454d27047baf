// Stand-in for the media player library's decoder input buffer (not served).
package unnamed;

public class SampleBuffer {
  public long timeUs;
  public boolean endOfStream;

  public boolean isEndOfStream() {
    return endOfStream;
  }
}
