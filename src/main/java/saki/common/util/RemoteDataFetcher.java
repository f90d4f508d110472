package saki.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import saki.media.player.VideoActivity;

/**
 * Fetches from the channel server, whose address is the CHANNEL_SERVER manifest meta-data, over
 * HTTP on a worker thread while the caller waits for it.
 */
public final class RemoteDataFetcher {
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * The channel's list, as JSON text.
	 */
	public static String fetchChannelData(String channel) throws InterruptedException, ExecutionException {
		return fetch(channel + ".json");
	}

	/**
	 * The stream URLs that the item's link lists, one a line, in order.
	 */
	public static List fetchStreams(String link) throws InterruptedException, ExecutionException {
		List streams = new ArrayList();
		for (String line : fetch(link).split("\n")) {
			if (line.trim().length() > 0) {
				streams.add(line.trim());
			}
		}
		return streams;
	}

	public static String getDeviceInfo(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (SDK "
				+ Build.VERSION.SDK_INT + ")";
	}

	/**
	 * A path is taken relative to the server's address; an absolute URL as it is.
	 */
	private static String fetch(final String path) throws InterruptedException, ExecutionException {
		return executor.submit(new Callable<String>() {
			@Override
			public String call() throws Exception {
				Context context = VideoActivity.appContext;
				String server = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
						.getString("CHANNEL_SERVER");
				URL url = new URL(new URL(server), path);
				Log.i("RemoteDataFetcher", "GET " + url);
				InputStream in = url.openStream();
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
					return out.toString("UTF-8");
				} finally {
					in.close();
				}
			}
		}).get();
	}
}
