// Stand-in for the media player library's default data source factory (not served): takes
// what the service hands it. SimpleExoPlayer has MediaPlayer open the source itself, so this factory
// makes none.
package unnamed;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {

  public DefaultDataSourceFactory(Context context, String userAgent,
      DefaultBandwidthMeter bandwidthMeter) {
  }

  @Override
  public DataSource createDataSource() {
    return null;
  }
}
