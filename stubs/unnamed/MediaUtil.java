// Stand-in for the media player library's utilities (not served): default buffer sizes and the
// user agent.
package unnamed;

import android.content.Context;
import android.os.Build;

public final class MediaUtil {

  /** The default buffer size in bytes for a track type: 0 default, 1 audio, 2 video, 3 text, 4 metadata. */
  public static int getDefaultBufferSize(int trackType) {
    switch (trackType) {
      case 0:
        return 8 * 1024 * 1024;
      case 1:
        return 2 * 1024 * 1024;
      case 2:
        return 8 * 1024 * 1024;
      case 3:
      case 4:
        return 128 * 1024;
      default:
        throw new IllegalArgumentException("Unknown track type " + trackType);
    }
  }

  /** The application name, its version name and the Android release. */
  public static String getUserAgent(Context context, String applicationName) {
    String versionName;
    try {
      versionName = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (Exception e) {
      versionName = "?";
    }
    return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
  }
}
