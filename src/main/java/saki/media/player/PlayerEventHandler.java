/*
 * Receives the MediaPlayer callbacks of a PlaylistPlayer and turns them into stream changes within
 * the current item or into PlayerListener events. Completion moves on to the item's next stream
 * and reports onListEnd after the last one, while errors run the player's errorCallback.
 */
package saki.media.player;

import android.media.MediaPlayer;

public final class PlayerEventHandler implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {
	private PlaylistPlayer player;

	protected PlayerEventHandler(PlaylistPlayer paramPlaylistPlayer) {
		this.player = paramPlaylistPlayer;
	}

	@Override
	public final void onCompletion(MediaPlayer paramMediaPlayer) {
		// Example: with 3 streams at index 2, next is 3, which ends the item; at index 0 it plays
		// stream 1.
		int next = 1 + this.player.currentIndex;
		if (next >= this.player.item.getStreams().size()) {
			if (this.player.listener != null) {
				this.player.listener.onListEnd();
			}
		} else {
			this.player.playIndex(next);
			this.player.control.start();
		}
	}

	@Override
	public final boolean onError(MediaPlayer paramMediaPlayer, int what, int extra) {
		if (this.player.errorCallback != null) {
			this.player.errorCallback.run();
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call the
		// OnCompletionListener.
		return true;
	}

	@Override
	public final boolean onInfo(MediaPlayer paramMediaPlayer, int what, int extra) {
		boolean handled = true;
		switch (what) {
		default:
			handled = false;
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (this.player.listener != null) {
				this.player.listener.onBufferingStart();
			}
			handled = true;
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (this.player.listener != null) {
				this.player.listener.onBufferingEnd();
			}
			handled = true;
			break;
		}
		return handled;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
		if (this.player.listener != null) {
			this.player.listener.onPrepared();
			this.player.listener.onBufferingEnd();
		}
		// Records the duration of the stream just prepared. The info listener is attached here, so
		// buffering events reach this handler only after preparation.
		this.player.durations[this.player.currentIndex] = mediaPlayer.getDuration();
		mediaPlayer.setOnInfoListener(this);
	}
}
