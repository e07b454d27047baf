// Stand-in for the media player library's data spec (not served): the Uri to open.
package unnamed;

import android.net.Uri;

public class DataSpec {
  final Uri uri;

  public DataSpec(Uri uri) {
    this.uri = uri;
  }
}
