// Stand-in for the media player library's data source type (not served).
package unnamed;

public interface va {

  /** Makes a data source. */
  interface a {
    va a();
  }
}
