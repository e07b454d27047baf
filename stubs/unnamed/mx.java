// Stand-in for the media player library's playback exception (not served).
package unnamed;

public class mx extends Exception {

  public mx(String message) {
    super(message);
  }

  public mx(Throwable cause) {
    super(cause);
  }
}
