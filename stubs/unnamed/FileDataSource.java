// Stand-in for the media player library's file data source (not served): opens a local file.
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileDataSource implements DataSource {
  private Uri uri;

  /** Opens the file that the spec names and returns its length in bytes. */
  public long open(DataSpec dataSpec) throws FileDataSourceException {
    try (RandomAccessFile file = new RandomAccessFile(dataSpec.uri.getPath(), "r")) {
      uri = dataSpec.uri;
      return file.length();
    } catch (IOException e) {
      throw new FileDataSourceException(e);
    }
  }

  /** The Uri opened last, or null. */
  public Uri getUri() {
    return uri;
  }

  public static class FileDataSourceException extends IOException {
    public FileDataSourceException(IOException cause) {
      super(cause);
    }
  }
}
