// Stand-in for the media player library's media source type (not served).
package unnamed;

public interface MediaSource {
}
