/*
 * Activity base that offers each key event first to an optional KeyEvent.Callback, then falls back
 * to the default Activity handling when there is no callback or the callback returns false.
 * VideoActivity installs a PlaybackController as that callback.
 */
package saki.media.player;

import android.app.Activity;
import android.view.KeyEvent;

public class KeyEventActivity extends Activity {
	private KeyEvent.Callback keyCallback;

	public final void setKeyCallback(KeyEvent.Callback callback) {
		this.keyCallback = callback;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the callback consumes the event, true is returned and super is not called.
		if (this.keyCallback == null || !this.keyCallback.onKeyDown(keyCode, event)) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (this.keyCallback == null || !this.keyCallback.onKeyLongPress(keyCode, event)) {
			return super.onKeyLongPress(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		if (this.keyCallback == null || !this.keyCallback.onKeyMultiple(keyCode, repeatCount, event)) {
			return super.onKeyMultiple(keyCode, repeatCount, event);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (this.keyCallback == null || !this.keyCallback.onKeyUp(keyCode, event)) {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}
}
