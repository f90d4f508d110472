/*
 * Base player that steps through the streams of one PlaylistItem on a MediaPlayerControl, leaving
 * stopping, source loading and listener binding to subclasses. setItem resets the state and loads
 * the first stream, and playIndex switches streams and reports the start of buffering.
 */
package saki.media.player;

import android.widget.MediaController;

import java.util.Arrays;

public abstract class PlaylistPlayer {
	final MediaController.MediaPlayerControl control;
	int currentIndex = 0;
	PlayerListener listener;
	PlaylistItem item;
	Runnable errorCallback;
	/**
	 * Per-stream durations, each -1 until onPrepared records one.
	 */
	int[] durations;

	public PlaylistPlayer(MediaController.MediaPlayerControl viewRef) {
		this.control = viewRef;
		// This calls the subclass's bindListeners from the base constructor, before any subclass
		// fields are initialized.
		bindListeners(this.control, new PlayerEventHandler(this));
	}

	/**
	 * 停止播放
	 */
	public final void stop() {
		stopPlayback(this.control);
	}

	/**
	 * 播放指定索引的链接
	 */
	final void playIndex(int index) {
		if (this.currentIndex != index) {
			boolean isPlaying = this.control.isPlaying();
			if (this.listener != null) {
				this.listener.onBufferingStart();
			}
			this.currentIndex = index;
			setSource(this.control, (String) this.item.getStreams().get(index));
			if (isPlaying) {
				this.control.start();
			}
		}
	}

	/**
	 * 停止播放：
	 * 使用VideoView时，使用VideoView自带的stopPlayback()方法
	 */
	protected abstract void stopPlayback(MediaController.MediaPlayerControl viewRef);

	/**
	 * 从URL加载视频
	 * VideoView使用自带的setVideoPath()方法
	 */
	protected abstract void setSource(MediaController.MediaPlayerControl viewRef, String url);

	/**
	 * 绑定与PLAYLIST有关的监听器事件
	 */
	protected abstract void bindListeners(MediaController.MediaPlayerControl paramMediaPlayerControl,
			PlayerEventHandler handler);

	/** 设置播放列表的参数 */
	public final void setItem(PlaylistItem item) {
		this.item = item;
		this.durations = new int[this.item.getStreams().size()];
		Arrays.fill(this.durations, -1);
		// Resetting to -1 makes playIndex(0) load the new item even when the previous item was
		// also at stream 0, because playIndex does nothing when given the current index.
		this.currentIndex = -1;
		playIndex(0);
	}
}
