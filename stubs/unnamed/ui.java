// Stand-in for the media player library's adaptive track selection (not served).
package unnamed;

public class ui {

  /** Its factory: carries the bandwidth meter. */
  public static class a {
    public a(ve bandwidthMeter) {
    }
  }
}
