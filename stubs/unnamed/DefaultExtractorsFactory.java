// Stand-in for the media player library's extractors factory (not served): carries nothing.
package unnamed;

public class DefaultExtractorsFactory {
}
