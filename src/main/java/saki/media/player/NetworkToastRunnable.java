/*
 * Shows a long toast saying the network is disconnected; isNetworkAvailable posts it when neither
 * Wi-Fi nor Ethernet is connected.
 */
package saki.media.player;

import android.widget.Toast;

final class NetworkToastRunnable implements Runnable
{
	private VideoActivity activity;

	NetworkToastRunnable(VideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		Toast.makeText(activity, "网络连接已断开，请检查网络!", Toast.LENGTH_LONG).show();
	}
}
