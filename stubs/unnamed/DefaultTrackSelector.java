// Stand-in for the media player library's track selector (not served): carries its factory.
package unnamed;

public class DefaultTrackSelector {

  public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
  }
}
