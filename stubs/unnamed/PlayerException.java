// Stand-in for the media player library's playback exception (not served).
package unnamed;

public class PlayerException extends Exception {
}
