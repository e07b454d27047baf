package com.norleria.mostpopularsoylunasongmp3;

import android.app.Activity;

/**
 * The screen that the player notification opens.
 */
public class PlayerActivity extends Activity {
}
