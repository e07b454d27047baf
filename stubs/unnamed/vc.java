// Stand-in for the media player library's data spec (not served): the Uri to open.
package unnamed;

import android.net.Uri;

public class vc {
  final Uri a;

  public vc(Uri uri) {
    this.a = uri;
  }
}
