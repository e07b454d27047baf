// Stand-in for AVLoadingIndicatorView (com.wang.avi, not served): a plain View, which
// LoadingViewHelper only shows and hides.
package com.wang.avi;

import android.content.Context;
import android.view.View;

public class AVLoadingIndicatorView extends View {

  public AVLoadingIndicatorView(Context context) {
    super(context);
  }
}
