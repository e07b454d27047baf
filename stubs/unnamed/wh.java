// Stand-in for the media player library's utilities (not served): the user agent.
package unnamed;

import android.content.Context;
import android.os.Build;

public final class wh {

  /** The application name, its version name and the Android release. */
  public static String a(Context context, String applicationName) {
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
