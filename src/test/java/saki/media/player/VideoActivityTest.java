/*
 * Drives VideoActivity through Robolectric against a ChannelServer serving a temporary folder,
 * checking how server and saved lists merge, how the position is kept, how streams and items
 * follow one another, and how keys, swipes, intents, broadcasts, ads and network loss are handled.
 * setUp starts the server on the manifest's CHANNEL_SERVER port, connects Wi-Fi and writes the
 * items and the channel list; each test may rewrite those files or the saved state before calling
 * launch(). Time moves two ways: idle() advances the main looper's clock without waiting, while
 * await() waits in real time and polls a condition. tearDown stops the server so the next test can
 * bind the same port.
 */
package saki.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import channelserver.ChannelServer;
import saki.channel.walkingdead_s1.R;

/**
 * What the channel player does, through the launched VideoActivity and the stand-in channel
 * server. Items "a" (two streams), "b" and "c" are served; an item's title is its link.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
	/**
	 * A fresh folder for each test; a file written here is served at its name, so "a" answers GET
	 * /a.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ChannelServer server;
	/**
	 * Set by launch(); null until then, and replaced when a test launches a second time.
	 */
	private ActivityController<VideoActivity> controller;
	private VideoActivity activity;

	@Before
	public void setUp() throws Exception {
		// Must run before launch(), because the activity asks the server for the list while it
		// starts.
		server = Host.startServer(folder.getRoot());
		// Without a connected network the activity shows a toast and builds no player, as
		// startWithoutNetworkOnlyShowsTheToast checks.
		Host.connect(ConnectivityManager.TYPE_WIFI, true);
		write(folder.getRoot(), "a", "http://v/a1\nhttp://v/a2\n");
		write(folder.getRoot(), "b", "http://v/b\n");
		write(folder.getRoot(), "c", "http://v/c\n");
		// List date 2 and ad date 2 are the values the saved-list tests compare against.
		write(folder.getRoot(), "walkingdead_s1.json", list(2, 2, "a", "b", "c"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String list(int date, int adDate, String... links) {
		StringBuilder items = new StringBuilder();
		for (String link : links) {
			// The comma goes only before the second and later items, since the builder is empty
			// for the first.
			items.append(items.length() > 0 ? "," : "").append("{\"title\":\"" + link + "\",\"link\":\"" + link + "\"}");
		}
		return "{\"date\":" + date + ",\"ads\":{\"date\":" + adDate + ",\"title\":\"ad " + adDate
				+ "\",\"url\":\"http://ads/" + adDate + "\"},\"links\":[" + items + "]}";
	}

	private static void write(File dir, String name, String text) throws Exception {
		Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** The list and position saved on the device by an earlier run. */
	private static void saved(String json, int lastPlay) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Makes sure the files directory exists before list.json is written into it.
		app.getFilesDir().mkdirs();
		write(app.getFilesDir(), "list.json", json);
		// commit() writes at once, so the position is stored before the activity reads it.
		app.getSharedPreferences("pref", 0).edit().putInt("lastPlay", lastPlay).commit();
	}

	private String savedList() throws Exception {
		return new String(Files.readAllBytes(activity.getFileStreamPath("list.json").toPath()), StandardCharsets.UTF_8);
	}

	private static int lastPlay() {
		// -1 means the activity has never written a position.
		return RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).getInt("lastPlay", -1);
	}

	private void launch() {
		controller = Robolectric.buildActivity(VideoActivity.class).setup();
		activity = controller.get();
	}

	private ShadowVideoView video() {
		return shadowOf((VideoView) activity.player.control);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper in real time until the condition holds, for at most the given time. */
	private static void await(long millis, BooleanSupplier condition) throws Exception {
		// Polls every 20 ms, running whatever the main looper has due, until the condition holds
		// or the time runs out; the final assert fails the test on timeout.
		for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean()
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private void key(int keyCode) {
		// Only the key-up is sent; every key test relies on it alone triggering the action.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/**
	 * Down and up at y 200, 100 ms apart; only the horizontal distance toX minus fromX matters,
	 * and 300 px is too short while 301 counts.
	 */
	private void swipe(float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	private TextView tip() {
		return (TextView) activity.findViewById(R.id.tip);
	}

	@Test
	public void startBuildsTheScreenPlaysAndHidesGuideAndAdBar() throws Exception {
		launch();
		assertEquals(View.VISIBLE, activity.guideImage.getVisibility());
		assertEquals(View.VISIBLE, activity.adLayout.getVisibility());
		assertTrue(activity.findViewById(R.id.loading) != null);
		assertEquals("http://v/a1", video().getVideoPath());
		// 50 ms lets the first posted AdLayoutToggleTask run, which hides the ad bar; the guide
		// image stays up longer and is gone within 11 s.
		idle(50);
		assertEquals(View.INVISIBLE, activity.adLayout.getVisibility());
		assertEquals(View.VISIBLE, activity.guideImage.getVisibility());
		await(11000, () -> activity.guideImage.getVisibility() == View.INVISIBLE);
	}

	// A strictly newer server list is saved and restarts at 0; the newer "ads" wins alone
	@Test
	public void newerServerListIsSavedAndPlaysFromTheStart() throws Exception {
		// Saved list date 1 is older than the server's 2, so the server list replaces it and the
		// position resets to 0, while the saved ad date 3 beats the server's 2, so the saved ad is
		// kept.
		saved(list(1, 3, "c", "b"), 1);
		launch();
		assertEquals(list(2, 2, "a", "b", "c"), savedList());
		assertEquals(0, lastPlay());
		assertEquals("http://v/a1", video().getVideoPath());
		assertEquals("ad 3", ((TextView) activity.findViewById(R.id.ad_title)).getText().toString());
		assertEquals("http://ads/3", activity.adUrl);
	}

	@Test
	public void equalDatesKeepTheSavedListAndPosition() throws Exception {
		// With equal list dates the saved list c, b and position 1 stay, so b plays; the server's
		// ad date 2 beats the saved 1.
		saved(list(2, 1, "c", "b"), 1);
		launch();
		assertEquals("http://v/b", video().getVideoPath());
		assertEquals(1, lastPlay());
		assertEquals("http://ads/2", activity.adUrl);
		assertEquals(list(2, 1, "c", "b"), savedList());
	}

	@Test
	public void noSavedListTakesTheServerList() throws Exception {
		// A stale position with no saved list is reset to 0, and no ad is known on such a first
		// run.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit().putInt("lastPlay", 2).commit();
		launch();
		assertTrue(activity.getFileStreamPath("list.json").exists());
		assertEquals(0, lastPlay());
		assertEquals("http://v/a1", video().getVideoPath());
		assertNull(activity.adUrl);
	}

	@Test
	public void playingAnItemStartsItsFirstStreamAndTellsAnalytics() throws Exception {
		launch();
		assertEquals("http://v/a1", video().getVideoPath());
		assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
		// The logged value is the item's title.
		assertTrue(ShadowLog.getLogsForTag("b_2").stream().anyMatch(l -> l.msg.equals("event begin: change a")));
	}

	@Test
	public void streamsPlayInTurnWithTheLoadingTipAndErrorsSkip() throws Exception {
		launch();
		MediaPlayer mediaPlayer = new MediaPlayer();
		// Gives the URL a 42000 ms duration so prepare() succeeds and onPrepared has a real
		// duration to record.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://v/a1"), new ShadowMediaPlayer.MediaInfo(42000, 0));
		mediaPlayer.setDataSource("http://v/a1");
		mediaPlayer.prepare();
		video().getOnPreparedListener().onPrepared(mediaPlayer);
		assertEquals(42000, activity.player.durations[0]);
		assertEquals(View.VISIBLE, tip().getVisibility());
		// The loading tip hides on its own within 6 s; a buffering start then shows it again with
		// the item title.
		await(6000, () -> tip().getVisibility() == View.INVISIBLE);
		shadowOf(mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		assertEquals(View.VISIBLE, tip().getVisibility());
		assertEquals("正在加载：\na", tip().getText().toString());

		// Completion moves to the item's second stream, then to the next item; an error skips
		// straight to the next item.
		video().getOnCompletionListener().onCompletion(mediaPlayer);
		assertEquals("http://v/a2", video().getVideoPath());
		assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
		video().getOnCompletionListener().onCompletion(mediaPlayer);
		assertEquals("http://v/b", video().getVideoPath());
		video().getOnErrorListener().onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals("http://v/c", video().getVideoPath());
	}

	private void assertSkippedOnce() throws Exception {
		// "bad" has no file on the server, so its streams cannot be fetched and play falls through
		// to "a" at position 1.
		write(folder.getRoot(), "walkingdead_s1.json", list(2, 2, "bad", "a", "b"));
		launch();
		assertEquals("http://v/a1", video().getVideoPath());
		assertEquals(1, lastPlay());
	}

	@Test
	public void itemTheServerLacksIsSkippedOnce() throws Exception {
		assertSkippedOnce();
	}

	@Test
	public void itemWithNoStreamsIsSkippedOnce() throws Exception {
		// A file holding only a blank line yields an empty stream list, which is skipped like a
		// missing item.
		write(folder.getRoot(), "bad", "\n");
		assertSkippedOnce();
	}

	@Test
	public void noItemWithStreamsIsSkippedForOneRoundOnly() throws Exception {
		// Neither item exists, so after one pass nothing is played and the position ends at 1
		// rather than looping.
		write(folder.getRoot(), "walkingdead_s1.json", list(2, 2, "x", "y"));
		launch();
		key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertNull(video().getVideoPath());
		assertEquals(1, lastPlay());
	}

	@Test
	public void noListFromTheServerLeavesKeysSwipesAndIntentsIdle() throws Exception {
		// Stopping the server first makes the list fetch fail; keys, swipes and a new intent must
		// then do nothing.
		server.stop();
		launch();
		idle(50);
		key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		swipe(100, 401);
		controller.newIntent(new Intent());
		assertNull(video().getVideoPath());
	}

	@Test
	public void nextKeysPauseTipPlayTheNextItemAndShowTheAdBar() throws Exception {
		launch();
		idle(50);
		key(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
		assertEquals(View.VISIBLE, tip().getVisibility());
		// Next pauses the video and shows the tip at once; the next item plays after a delay, so
		// await is needed.
		assertEquals("正在加载： \nb", tip().getText().toString());
		await(2000, () -> "http://v/b".equals(video().getVideoPath()));
		assertEquals(1, lastPlay());
		idle(400);
		// After 400 ms the next arrow is at full scale and the previous arrow at zero; the ad bar
		// shown by next hides again after 10 s.
		assertEquals(1f, activity.findViewById(R.id.next).getScaleX(), 0f);
		assertEquals(0f, activity.findViewById(R.id.previous).getScaleX(), 0f);
		assertEquals(View.VISIBLE, activity.adLayout.getVisibility());
		idle(10000);
		assertEquals(View.INVISIBLE, activity.adLayout.getVisibility());

		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		await(2000, () -> "http://v/c".equals(video().getVideoPath()));
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(View.INVISIBLE, tip().getVisibility());
		// Next from the last item c wraps to the first item's first stream and position 0.
		await(2000, () -> "http://v/a1".equals(video().getVideoPath()));
		assertEquals(0, lastPlay());
	}

	@Test
	public void previousKeysPopAndWrapToTheLastItem() throws Exception {
		launch();
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		// Previous plays immediately, unlike next, and wraps from the first item to the last.
		assertEquals("http://v/c", video().getVideoPath());
		idle(400);
		assertEquals(1f, activity.findViewById(R.id.previous).getScaleX(), 0f);
		key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertEquals("http://v/b", video().getVideoPath());
	}

	@Test
	public void swipesOfOver300PixelsPlayNextOrPrevious() throws Exception {
		launch();
		idle(50);
		swipe(100, 400);
		swipe(400, 100);
		assertEquals("http://v/a1", video().getVideoPath());
		swipe(100, 401);
		assertEquals("http://v/b", video().getVideoPath());
		// The ad bar that next shows for 10 s takes the touches meanwhile.
		idle(10100);
		// Only once the ad bar has hidden does the left swipe reach the player.
		swipe(401, 100);
		assertEquals("http://v/a1", video().getVideoPath());
	}

	@Test
	public void playlistHandedInByAnotherAppReplacesTheList() throws Exception {
		launch();
		Intent intent = new Intent().putExtra("play-list",
				new Playlist(Arrays.asList(new PlaylistItem("b", "b"), new PlaylistItem("c", "c")), 1));
		// Writing and reading the intent through a Parcel makes the Playlist cross the same
		// Parcelable path that another app's intent would.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		controller.newIntent(Intent.CREATOR.createFromParcel(parcel));
		// Index 1 of the handed-in list is "c", which plays at once.
		assertEquals("http://v/c", video().getVideoPath());
		assertEquals(2, activity.playlist.size());
	}

	@Test
	public void stopBroadcastAndStoppingTheActivityStopPlayback() throws Exception {
		launch();
		activity.sendBroadcast(new Intent("saki.tvi.playback.StopVideo"));
		// idle(0) delivers the broadcast on the main looper before the state is checked.
		idle(0);
		assertEquals(ShadowVideoView.STOP, video().getCurrentVideoState());
		key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
		controller.pause().stop();
		assertEquals(ShadowVideoView.STOP, video().getCurrentVideoState());
	}

	// The first run has no saved list and so no ad; the second has both lists
	@Test
	public void adClickOpensTheAdUrl() throws Exception {
		launch();
		activity.adLayout.performClick();
		// The first run has no saved list, so adUrl is null and a click starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		controller.pause().stop().destroy();
		// Date 3 is newer than the list of 2 saved by the first run, so its ad url is taken.
		write(folder.getRoot(), "walkingdead_s1.json", list(3, 3, "a"));
		launch();
		activity.adLayout.performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://ads/3", browser.getDataString());
	}

	@Test
	public void startWithoutNetworkOnlyShowsTheToast() throws Exception {
		Host.connect(ConnectivityManager.TYPE_WIFI, false);
		launch();
		assertEquals("网络连接已断开，请检查网络!", ShadowToast.getTextOfLatestToast());
		assertNull(activity.player);
		swipe(100, 401);
		// With no player these swipes must not throw.
		swipe(401, 100);
	}

	@Test
	public void networkLostLaterShowsTheToastAndPlaysNothing() throws Exception {
		Host.connect(ConnectivityManager.TYPE_WIFI, false);
		// Ethernet alone counts as connected, so playback starts; dropping it later makes the next
		// key show the toast and leave the stream unchanged.
		Host.connect(ConnectivityManager.TYPE_ETHERNET, true);
		launch();
		assertEquals("http://v/a1", video().getVideoPath());
		Host.connect(ConnectivityManager.TYPE_ETHERNET, false);
		key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertEquals("网络连接已断开，请检查网络!", ShadowToast.getTextOfLatestToast());
		assertEquals("http://v/a1", video().getVideoPath());
	}
}
