// Stand-in for the media player library's media clock type (not served).
package unnamed;

public interface PlaybackClock {
}
