// Stand-in for the media player library's track selection array (not served): a selection for
// each renderer, null where it has none.
package unnamed;

public final class TrackSelectionList {
  private final Object[] selections;

  public TrackSelectionList(Object... selections) {
    this.selections = selections;
  }

  public Object get(int index) {
    return selections[index];
  }
}
