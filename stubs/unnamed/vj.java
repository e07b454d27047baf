// Stand-in for the media player library's file data source (not served): opens a local file.
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.RandomAccessFile;

public class vj implements va {
  private Uri uri;

  /** Opens the file that the spec names and returns its length in bytes. */
  public long a(vc dataSpec) throws a {
    try (RandomAccessFile file = new RandomAccessFile(dataSpec.a.getPath(), "r")) {
      uri = dataSpec.a;
      return file.length();
    } catch (IOException e) {
      throw new a(e);
    }
  }

  /** The Uri opened last, or null. */
  public Uri a() {
    return uri;
  }

  public static class a extends IOException {
    public a(IOException cause) {
      super(cause);
    }
  }
}
