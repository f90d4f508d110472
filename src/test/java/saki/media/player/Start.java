package saki.media.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

import channelserver.ChannelServer;

/**
 * The start, not a test: runs the app as a TV's launcher would, in Robolectric, its host here.
 * The stand-in channel server serves the sample channel, the network is connected, VideoActivity
 * is launched and resumed and its main looper runs for 12 s, with the app's log on the console.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		ChannelServer server = Host.startServer(new File("stubs/channelserver/sample"));
		Host.connect(ConnectivityManager.TYPE_WIFI, true);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Robolectric.buildActivity(VideoActivity.class, launcher).setup();
		for (int i = 0; i < 120; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		server.stop();
	}
}
