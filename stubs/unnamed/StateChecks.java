// Stand-in for the media player library's assertions (not served).
package unnamed;

public final class StateChecks {

  public static void checkState(boolean expression) {
    if (!expression) {
      throw new IllegalStateException();
    }
  }
}
