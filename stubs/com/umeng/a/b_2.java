package com.umeng.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK, under the names the app calls: it reports nothing and only logs
 * each call under the tag "b_2".
 */
public final class b_2 {
	private static final String TAG = "b_2";

	/** Event begin. */
	public static void a(Context context, String event, String value) {
		Log.i(TAG, "event begin: " + event + " " + value);
	}

	/** Event end. */
	public static void b(Context context, String event, String value) {
		Log.i(TAG, "event end: " + event + " " + value);
	}

	public static void c(Context context) {
		Log.i(TAG, "init");
	}

	public static void a(boolean flag) {
		Log.i(TAG, "setting: " + flag);
	}

	/** Pause. */
	public static void a(Context context) {
		Log.i(TAG, "pause");
	}

	/** Resume. */
	public static void b(Context context) {
		Log.i(TAG, "resume");
	}
}
