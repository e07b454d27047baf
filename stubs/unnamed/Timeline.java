// Stand-in for the media player library's timeline (not served): carries nothing.
package unnamed;

public class Timeline {
}
