// Stand-in for the media player library's utilities (not served): default buffer sizes.
package unnamed;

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
}
