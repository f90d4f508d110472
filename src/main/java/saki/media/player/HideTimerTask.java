/*
 * Runs on a Timer thread five seconds after buffering ends and posts HideLoadingRunnable to the
 * activity's UI thread.
 */
package saki.media.player;

import java.util.TimerTask;

final class HideTimerTask extends TimerTask {
	final ControllerListener listener;

	HideTimerTask(ControllerListener paramControllerListener) {
		this.listener = paramControllerListener;
	}

	@Override
	public final void run() {
		this.listener.controller.activity.runOnUiThread(new HideLoadingRunnable(this));
	}
}
