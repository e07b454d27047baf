// Stand-in for the media player library's bandwidth meter (not served): carries nothing.
package unnamed;

public class DefaultBandwidthMeter {
}
