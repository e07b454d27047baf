// Stand-in for the media player library's extractor media source (not served): carries the Uri
// that SimpleExoPlayer plays.
package unnamed;

import android.net.Uri;
import android.os.Handler;

public class ExtractorMediaSource implements MediaSource {
  final Uri uri;

  public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
      DefaultExtractorsFactory extractorsFactory, Handler eventHandler, Object eventListener) {
    this.uri = uri;
  }
}
