// Stand-in for the media player library's playback parameters (not served): carries nothing.
package unnamed;

public class PlaybackParameters {
}
