package com.norleria.mostpopularsoylunasongmp3;

import android.app.Activity;

/**
 * The screen that the download notification opens.
 */
public class DownloadProgressActivity extends Activity {
}
