/*
 * Callbacks from PlayerEventHandler and PlaylistPlayer about buffering, preparation and the end of
 * an item's streams.
 */
package saki.media.player;

public interface PlayerListener {
	/**
	 * 缓冲开始
	 */
	void onBufferingStart();
	/**
	 * 缓冲结束
	 */
	void onBufferingEnd();
	/**
	 * 列表结束
	 */
	void onListEnd();
	/**
	 * 准备完成
	 */
	void onPrepared();
}
