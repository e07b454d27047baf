// Stand-in for the media player library's player message (not served): its target type.
package unnamed;

public final class PlayerMessage {

  /** Receives messages sent to a renderer. */
  public interface Target {
    void handleMessage(int messageType, Object payload) throws PlayerException;
  }
}
