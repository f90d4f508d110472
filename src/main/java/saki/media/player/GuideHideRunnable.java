/*
 * Hides the guide image; GuideHideTask posts this to the UI thread.
 */
package saki.media.player;

import android.view.View;

final class GuideHideRunnable implements Runnable 
{
	private GuideHideTask task;

	GuideHideRunnable(GuideHideTask task)
	{
		this.task = task;
	}

	@Override
	public void run() 
	{
		task.activity.guideImage.setVisibility(View.INVISIBLE);
	}
}
