package saki.common.util;

import android.util.Log;

/**
 * Logs a caught error with its stack trace.
 */
public final class ErrorLogger {
	public static void log(Throwable e) {
		Log.e("ErrorLogger", String.valueOf(e), e);
	}
}
