// Stand-in for the media player library's playback exception (not served).
package unnamed;

public class PlayerException extends Exception {

  public PlayerException(String message) {
    super(message);
  }

  public PlayerException(Throwable cause) {
    super(cause);
  }
}
