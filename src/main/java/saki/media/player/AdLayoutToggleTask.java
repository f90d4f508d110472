/*
 * Flips the ad layout's visibility on the activity's handler; a run that shows it reposts itself
 * ten seconds later, and that run hides it again.
 */
package saki.media.player;

import android.view.View;

final class AdLayoutToggleTask implements Runnable
{
	private VideoActivity activity;

	AdLayoutToggleTask(VideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if (activity.adLayout.getVisibility() == View.INVISIBLE)
		{
			activity.adLayout.setVisibility(View.VISIBLE);
			activity.handler.postDelayed(this, 10 * 1000);
		} else
		{
			this.activity.adLayout.setVisibility(View.INVISIBLE);
		}
	}
}
