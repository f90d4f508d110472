/*
 * Timer task that forwards hiding the guide image to the UI thread, because Timer runs off it.
 */
package saki.media.player;

import java.util.TimerTask;

final class GuideHideTask extends TimerTask
{
	VideoActivity activity;

	GuideHideTask(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() 
	{
		activity.runOnUiThread(new GuideHideRunnable(this));
	}
	
}
