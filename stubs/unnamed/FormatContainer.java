// Stand-in for the media player library's format holder (not served).
package unnamed;

import com.google.android.exoplayer2.Format;

public final class FormatContainer {
  public Format format;
}
