/*
 * Overlays a loading tip and next/previous indicators on the activity and maps key presses to
 * playlist moves. The constructor installs a ControllerListener and an ErrorSkipRunnable on the
 * player, so buffering, end-of-item and error events update the tip or skip ahead through
 * PlaylistController. Key events arrive through KeyEventActivity, which consumes only the keys for
 * which onKeyUp returns true.
 */
package saki.media.player;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import saki.channel.walkingdead_s1.R;

public final class PlaybackController implements KeyEvent.Callback {
	final Activity activity;
	/** 播放列表控制器 */
	final PlaylistController playlistController;
	/** 视频播放器 */
	final VideoViewPlayer player;
	private View controlsView;
	private ProgressBar loadingBar;
	TextView tipText;

	public PlaybackController(Activity activity, VideoViewPlayer player, PlaylistController paramPlaylistController) {
		this.activity = activity;
		this.playlistController = paramPlaylistController;
		this.player = player;

		// Inflated with no parent and then added over the existing content, filling the screen.
		this.controlsView = this.activity.getLayoutInflater().inflate(R.layout.playback_control, null);
		this.activity.addContentView(this.controlsView,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		
		this.tipText = this.controlsView.findViewById(R.id.tip);
		this.loadingBar = this.controlsView.findViewById(R.id.loading);
		// The tip stays hidden until buffering or a next-key press shows it.
		hideLoading();
		
		// Replaces any listener and error callback already set on the player.
		player.listener = new ControllerListener(this);
		player.errorCallback = new ErrorSkipRunnable(this);
	}

	/**
	 * 隐藏缓冲提示
	 */
	final void hideLoading() {
		this.loadingBar.setVisibility(View.INVISIBLE);
		this.tipText.setVisibility(View.INVISIBLE);
	}

	/**
	 * 播放popup动画
	 */
	private void playPopupAnimation(int animatorId, int viewId) {
		Animator animator = AnimatorInflater.loadAnimator(this.activity, animatorId);
		animator.setTarget(this.controlsView.findViewById(viewId));
		animator.start();
	}

	/**
	 * 显示缓冲提示
	 */
	final void showLoading() {
		this.loadingBar.setVisibility(View.VISIBLE);
		this.tipText.setVisibility(View.VISIBLE);
		this.controlsView.invalidate();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for down, long-press and multiple events leaves them to the activity's
		// default handling; only key-up is acted on.
		return false;
	}

	@Override
	public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public final boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
		return false;
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		Log.e("PlaybackController", "onKeyUp: " + keyCode);
		switch (keyCode) {
		default:
			flag = false;
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT: // 下一首
		case KeyEvent.KEYCODE_DPAD_RIGHT: // 右
			playPopupAnimation(R.animator.popup, R.id.next);
			// The current stream pauses at once; the switch itself happens later, when
			// NextTrackWorker posts playNext back to the UI thread.
			this.player.control.pause();
			hideLoading();
			// The tip shows the following item's title unless showsNextTitle returns false.
			if (this.playlistController.showsNextTitle()) {
				this.tipText.setText("正在加载： \n" + this.playlistController.getNextTitle());
				showLoading();
			}
			new Thread(new NextTrackWorker(this)).start();
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS: // 上一首
		case KeyEvent.KEYCODE_DPAD_LEFT: // 左
			playPopupAnimation(R.animator.popup, R.id.previous);
			// PlaylistController passes isManual true, so pressing this at the first item wraps to
			// the last one.
			this.playlistController.playPrevious(true);
			break;
		}
		// false for any other key lets KeyEventActivity fall back to the Activity handling.
		return flag;
	}
}
