package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's update check: it asks no server, finds no update and logs the
 * call.
 */
public final class a_2 {
	public static void a(Context context) {
		Log.i("a_2", "update check: no update");
	}
}
