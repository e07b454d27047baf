// Stand-in for the media player library's renderer capabilities type (not served).
package unnamed;

public interface Capabilities {

  int getAdaptiveSupport();
}
