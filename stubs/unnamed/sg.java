// Stand-in for the media player library's extractor media source (not served): carries the Uri
// that the player np plays.
package unnamed;

import android.net.Uri;
import android.os.Handler;

public class sg implements si {
  final Uri uri;

  public sg(Uri uri, va.a dataSourceFactory, os extractorsFactory, Handler eventHandler,
      Object eventListener) {
    this.uri = uri;
  }
}
