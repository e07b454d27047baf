// Stand-in for the media player library's track group array (not served): carries nothing.
package unnamed;

public class sp {
}
