/*
 * PlaylistPlayer backed by a full-screen VideoView, which is both the MediaPlayerControl and the
 * view the activity adds to its layout. Each hook casts the control back to VideoView.
 */
package saki.media.player;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public final class VideoViewPlayer extends PlaylistPlayer {
	public VideoViewPlayer(Context paramContext) {
		super(createView(paramContext));
	}

	/**
	 * Static so it can build the view inside the super(...) argument, before the base constructor
	 * binds listeners to it.
	 */
	private static VideoView createView(Context paramContext) {
		VideoView localVideoView = new VideoView(paramContext);
		localVideoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		return localVideoView;
	}

	@Override
	protected final void stopPlayback(MediaController.MediaPlayerControl paramMediaPlayerControl) {
		((VideoView) paramMediaPlayerControl).stopPlayback();
	}

	@Override
	protected final void setSource(MediaController.MediaPlayerControl paramMediaPlayerControl, String paramString) {
		VideoView localVideoView = (VideoView) paramMediaPlayerControl;
		// A null URL leaves the previous source loaded.
		if (paramString != null) {
			localVideoView.setVideoPath(paramString);
		}
	}

	@Override
	protected final void bindListeners(MediaController.MediaPlayerControl paramMediaPlayerControl,
			PlayerEventHandler paramPlayerEventHandler) {
		VideoView localVideoView = (VideoView) paramMediaPlayerControl;
		localVideoView.setOnCompletionListener(paramPlayerEventHandler);
		localVideoView.setOnPreparedListener(paramPlayerEventHandler);
		// The info listener is not bound here; PlayerEventHandler sets it on the MediaPlayer once
		// it is prepared.
		localVideoView.setOnErrorListener(paramPlayerEventHandler);
	}
}
