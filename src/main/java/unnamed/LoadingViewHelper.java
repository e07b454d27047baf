/*
 * Switches a container between a loading indicator and a text message, showing one and hiding the
 * other. Each method skips any view that is null. The container is changed only when the context
 * and the relevant view are both present.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingViewHelper {
	Context context;
	RelativeLayout container;
	AVLoadingIndicatorView loadingIndicator;
	TextView messageView;

	public LoadingViewHelper(Context context, RelativeLayout container, AVLoadingIndicatorView loadingIndicator,
			TextView messageView) {
		super();
		this.context = context;
		this.container = container;
		this.loadingIndicator = loadingIndicator;
		this.messageView = messageView;

	}

	public void showLoading() {
		if(context!=null && loadingIndicator!=null)
		{
			if(container!=null)
			{
				container.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.VISIBLE);
			}
		}
		if(messageView!=null)
			messageView.setVisibility(View.GONE);

	}

	/**
	 * Also hides the message view, so the whole area disappears.
	 */
	public void hideLoading() {
		if(context!=null && loadingIndicator!=null)
		{
			if(container!=null)
			{
				container.setVisibility(View.GONE);
				loadingIndicator.setVisibility(View.GONE);
			}
		}
		
		if(messageView!=null){
			messageView.setVisibility(View.GONE);
		}
	}

	/**
	 * A null message leaves the current text in place but still makes the view visible.
	 */
	public void showMessage(String message) {
		if(context!=null && messageView!=null)
		{
			if(container!=null)
			{
				container.setVisibility(View.VISIBLE);
				messageView.setVisibility(View.VISIBLE);
				if(message!=null)
					messageView.setText(message);
			}
		}
		if(loadingIndicator!=null)
			loadingIndicator.setVisibility(View.GONE);
	}

}
