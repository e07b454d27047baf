// Stand-in for the media player library's DRM init data (not served): carries nothing.
package com.google.android.exoplayer2.drm;

public final class DrmInitData {
}
