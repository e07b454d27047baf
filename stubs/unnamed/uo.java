// Stand-in for the media player library's track selection array (not served): carries nothing.
package unnamed;

public class uo {
}
