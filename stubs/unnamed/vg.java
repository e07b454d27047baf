// Stand-in for the media player library's default data source factory (not served): takes
// what the service hands it. The player np has MediaPlayer open the source itself, so this
// factory makes none.
package unnamed;

import android.content.Context;

public class vg implements va.a {

  public vg(Context context, String userAgent, ve bandwidthMeter) {
  }

  @Override
  public va a() {
    return null;
  }
}
