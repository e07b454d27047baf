// Stand-in for the media player library's renderer configuration (not served): carries nothing.
package unnamed;

public final class RendererConfig {
}
