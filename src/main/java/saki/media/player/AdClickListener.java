package saki.media.player;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the ad's url in the browser; before the list gave one, a click does nothing.
 */
final class AdClickListener implements View.OnClickListener
{
	private VideoActivity activity;

	AdClickListener(VideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		if (activity.adUrl != null)
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.adUrl)));
		}
	}
}
