/*
 * Shows either a one-button dialog with fixed colours and the launcher icon, or a short toast.
 * Both need a Context that is able to show windows.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norleria.mostpopularsoylunasongmp3.R;

public class MessageUtils {

	/**
	 * Only a title and a positive button are set, with no content text and no click callback.
	 */
	public static void showDialog(Context context, String title,String positiveTxt)
	{
		new MaterialDialog.Builder(context)
		.title(title)
		.iconRes(R.drawable.ic_launcher)
		.positiveText(positiveTxt)
		.titleColor(Color.WHITE)
		.contentColor(Color.DKGRAY).dividerColor(Color.BLACK).widgetColor(Color.WHITE).backgroundColor(Color.GRAY).show();
	}
	
	public static void showToast(Context context, String txt)
	{
		Toast.makeText(context, txt, Toast.LENGTH_SHORT).show();
	}
}
