// Stand-in for the media player library's DRM session manager type (not served).
package unnamed;

import com.google.android.exoplayer2.drm.DrmInitData;

public interface DrmManager<T> {

  boolean supports(DrmInitData drmInitData);
}
