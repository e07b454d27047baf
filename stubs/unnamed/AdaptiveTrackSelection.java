// Stand-in for the media player library's adaptive track selection (not served).
package unnamed;

public class AdaptiveTrackSelection {

  /** Its factory: carries the bandwidth meter. */
  public static class Factory {
    public Factory(DefaultBandwidthMeter bandwidthMeter) {
    }
  }
}
