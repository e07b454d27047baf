// Stand-in for the media player library's Format (not served): only its subsample offset.
package com.google.android.exoplayer2;

public final class Format {
  public final long subsampleOffsetUs;

  public Format(long subsampleOffsetUs) {
    this.subsampleOffsetUs = subsampleOffsetUs;
  }

  public Format copyWithSubsampleOffsetUs(long subsampleOffsetUs) {
    return new Format(subsampleOffsetUs);
  }
}
