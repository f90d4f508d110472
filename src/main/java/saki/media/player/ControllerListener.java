/*
 * Connects player events to a PlaybackController: buffering start shows the loading tip with the
 * current item's title, buffering end hides it five seconds later through a Timer, and the end of
 * an item's last stream moves to the next item.
 */
package saki.media.player;

import android.util.Log;

import java.util.Timer;

final class ControllerListener implements PlayerListener {
	final PlaybackController controller;
	private Timer hideTimer;

	ControllerListener(PlaybackController paramPlaybackController) {
		this.controller = paramPlaybackController;
	}

	@Override
	public final void onBufferingStart() {
		Log.i("PlaybackController", "onBufferingBegin");
		// A hide still pending from an earlier buffering end must not hide this tip.
		if (this.hideTimer != null) {
			this.hideTimer.cancel();
		}
		this.controller.tipText.setText("正在加载：\n" + this.controller.player.item.getTitle());
		this.controller.showLoading();
	}

	@Override
	public final void onBufferingEnd() {
		Log.i("PlaybackController", "onBufferingEnd");
		// A new Timer is made on each call; its HideTimerTask hops to the UI thread to hide the
		// tip.
		this.hideTimer = new Timer();
		this.hideTimer.schedule(new HideTimerTask(this), 5000);
	}

	@Override
	public final void onListEnd() {
		this.controller.playlistController.playNext(false);
	}

	@Override
	public final void onPrepared() {
		Log.i("PlaybackController", "onPrepared");
	}
}
