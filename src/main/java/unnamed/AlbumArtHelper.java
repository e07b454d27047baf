package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norleria.mostpopularsoylunasongmp3.R;

public class AlbumArtHelper {

	/**
	 * The art of the expanded player notification. Tracks carry no art of their own, so this is
	 * the app icon.
	 */
	public static Bitmap getAlbumArt(Context context) {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
	}
}
