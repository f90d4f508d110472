package saki.media.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.URI;

import channelserver.ChannelServer;

/**
 * The host's part that Robolectric leaves out: the network state and the channel server on the
 * address that the manifest's CHANNEL_SERVER names.
 */
final class Host {
	static ChannelServer startServer(File folder) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String server = context.getPackageManager()
				.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
				.getString("CHANNEL_SERVER");
		return new ChannelServer(folder, URI.create(server).getPort());
	}

	/** Connects or drops a network of the given ConnectivityManager type. */
	static void connect(int type, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(type,
				ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
						: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
						connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}
}
