/*
 * Full-screen player activity that builds the video view, guide image and ad layout, loads a
 * playlist from a stored list.json or a newer remote channel list, and plays its items in turn.
 * playNext, playPrevious and playCurrent move through the playlist, fetch an item's streams and
 * hand the item to the player on the UI thread. Key presses via PlaybackController, swipes, player
 * errors and the end of an item all call into them. The playlist index is kept in preferences as
 * lastPlay. Without network, onCreate returns early, and the null player then turns playback calls
 * into no-ops.
 */
package saki.media.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.umeng.a.b_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import saki.common.util.ErrorLogger;
import saki.common.util.RemoteDataFetcher;
import saki.channel.walkingdead_s1.R;

public class VideoActivity extends KeyEventActivity {
	/**
	 * Set to the newest instance in onCreate.
	 */
	public static Context appContext;
	/**
	 * Holds the latest instance without keeping it alive; getInstance returns null before onCreate
	 * runs or once the instance has been collected.
	 */
	private static WeakReference activityRef = new WeakReference(null);

	/**
	 * Read from the TV_CHANNEL meta-data in onCreate and passed to the remote fetch; it stays null
	 * if that meta-data was never read.
	 */
	private static String channelName = null;
	/**
	 * Null until onCreate loads it; an intent's play-list extra replaces it.
	 */
	Playlist playlist;
	private FrameLayout rootLayout;
	
	private FrameLayout videoContainer;
	ImageView guideImage;
	RelativeLayout adLayout;
	/**
	 * Assigned in loadPlaylist and used by playNext to store lastPlay.
	 */
	private SharedPreferences prefs;
	/**
	 * 是否显示广告
	 */
	boolean adShown = false;
	/** 当前视频标题 */
	String currentTitle;
	/** 广告标题 */
	private TextView adTitle;
	private ImageView loadingImage;
	/** 广告URL */
	String adUrl;
	/**
	 * Null when onCreate returned early for lack of network; each use checks for that.
	 */
	VideoViewPlayer player;
	/**
	 * Created along with the activity on the main thread, so the ad toggle posted to it runs on
	 * the UI thread.
	 */
	Handler handler = new Handler();
	
	/**
	 * 广播接收器
	 */
	private final BroadcastReceiver stopReceiver = new StopPlaybackReceiver(this);
	/**
	 * Passed to PlaybackController, which routes key-driven next and previous requests back into
	 * this activity.
	 */
	private final PlaylistController controller = new PlaylistController(this);
	/**
	 * X position of the last ACTION_DOWN, compared with the X position at ACTION_UP to detect
	 * swipes.
	 */
	private int touchStartX = 0;
	/** Items skipped in a row for lack of streams; a whole round of them stops the skipping. */
	private int skippedItems = 0;

	/**
	 * The playlist is replaced only when the intent carries a play-list extra, so an intent
	 * without one keeps the list from loadPlaylist.
	 */
	private void loadPlaylistFromIntent(Intent intent) {
		Playlist intentPlaylist = intent.getParcelableExtra("play-list");
		if (intentPlaylist != null) {
			this.playlist = intentPlaylist;
		}
	}

	/**
	 * Static bridge that lets PlaylistController reach the private playPrevious.
	 */
	static void requestPlayPrevious(VideoActivity videoActivity, boolean isManual) {
		videoActivity.playPrevious(isManual);
	}

	/**
	 * 播放上一首视频
	 * 
	 * @param isManual
	 *            是否为手动
	 */
	private void playPrevious(boolean isManual) {
		// Automatic calls stop at the first item, while manual ones wrap: with 5 items at index 0
		// and isManual true, previousItem moves to index 4.
		if (null != this.playlist && this.playlist.size() > 0 && (isManual || this.playlist.getCurrentIndex() != 0)) {
			this.playlist.previousItem();
			playCurrent();
		}
	}

	public static VideoActivity getInstance() {
		return (VideoActivity) activityRef.get();
	}

	/**
	 * 从远程获取数据
	 */
	private static String fetchRemoteData() {
		// If the fetch throws either exception, this keeps its initial value and the failure is
		// only logged.
		String data = "";
		try {
			data = RemoteDataFetcher.fetchChannelData(channelName);
		} catch (InterruptedException localInterruptedException) {
			ErrorLogger.log(localInterruptedException);
		} catch (ExecutionException localExecutionException) {
			ErrorLogger.log(localExecutionException);
		}
		return data;
	}

	/**
	 * 获取本地的JSON数据
	 */
	private String readLocalData() {
		String str = "";
		// list.json in the app's private files directory holds the last remote list that
		// loadPlaylist saved.
		File localFile = getFileStreamPath("list.json");
		Log.e("test", "filepath: " + localFile.getAbsolutePath());
		if (localFile.exists())
			try {
				BufferedReader localBufferedReader = new BufferedReader(
						new InputStreamReader(new FileInputStream(localFile)));
				StringBuilder localStringBuilder = new StringBuilder();
				// Reads line by line, adding a newline back after each line, and closes the reader
				// once the end is reached.
				while (true) {
					String line = localBufferedReader.readLine();
					if (line == null) {
						localBufferedReader.close();
						str = localStringBuilder.toString();
						break;
					}
					localStringBuilder.append(line);
					localStringBuilder.append("\n");
				}
			} catch (FileNotFoundException localFileNotFoundException) {
				ErrorLogger.log(localFileNotFoundException);
			} catch (IOException localIOException) {
				ErrorLogger.log(localIOException);
			}
		return str;
	}

	/**
	 * 加载播放列表
	 */
	private void loadPlaylist() {
		// Both sources are read before they are compared; the local copy is kept unless the remote
		// one has a larger date.
		String str = readLocalData();
		String jsonStr = fetchRemoteData();
		this.prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
		JSONObject localObject = null;
		int localDate = 0;
		try {
			// A local file that parses but has no date leaves localObject set and localDate at 0,
			// so any remote list with a date wins.
			localObject = new JSONObject(str);
			localDate = localObject.getInt("date");
		} catch (JSONException e) {
			Log.w("VideoActivity", "localData JSONException", e);
		}
		int remoteDate = 0;
		try {
			JSONObject remoteObject = new JSONObject(jsonStr);
			remoteDate = remoteObject.getInt("date");
			// 显示广告
			if (localObject != null) {
				JSONObject localAds = localObject.getJSONObject("ads");
				JSONObject remoteAds = remoteObject.getJSONObject("ads");
				try {
					Log.e("Mdebug", "init AD");
					if (localAds.getInt("date") < remoteAds.getInt("date")) {
						localAds = remoteAds;
					}
					adTitle.setText(localAds.getString("title"));
					adUrl = localAds.getString("url");
				} catch (JSONException e) {
					ErrorLogger.log(e);
				}
			}
		} catch (JSONException e) {
			Log.w("VideoActivity", "remoteData JSONException", e);
		}
		// Example: with local date 3 and remote date 5, the remote text is written to list.json
		// and lastPlay is reset to 0, so playback starts at the new list's first item. Equal
		// dates, or a failed remote parse that leaves remoteDate at 0, keep the local text.
		if (remoteDate > localDate) {
			File localFile = getFileStreamPath("list.json");
			try {
				PrintWriter localPrintWriter = new PrintWriter(new FileOutputStream(localFile));
				localPrintWriter.write(jsonStr);
				localPrintWriter.flush();
				localPrintWriter.close();
			} catch (FileNotFoundException localFileNotFoundException) {
				ErrorLogger.log(localFileNotFoundException);
			}
			SharedPreferences.Editor edit = this.prefs.edit();
			edit.putInt("lastPlay", 0);
			edit.commit();
		} else {
			jsonStr = str;
		}
		// A link entry that fails to parse ends the loop; the items added before it stay in the
		// list.
		ArrayList localArrayList = new ArrayList();
		try {
			// 读取JSON列表
			JSONArray links = new JSONObject(jsonStr).optJSONArray("links");
			for (int i = 0; i < links.length(); i++) {
				JSONObject link = links.getJSONObject(i);
				localArrayList.add(new PlaylistItem(link.getString("title"), link.getString("link")));
			}
		} catch (JSONException e) {
			ErrorLogger.log(e);
		}
		// Playback starts at the saved lastPlay index, or 0 when none is stored.
		this.playlist = new Playlist(localArrayList, this.prefs.getInt("lastPlay", 0));
	}

	/**
	 * 检测网络设备是否可用 
	 */
	private boolean isNetworkAvailable() {
		boolean isNetworkConnected;
		NetworkInfo wifiNetworkInfo;
		NetworkInfo netInfo;
		ConnectivityManager cm;
		isNetworkConnected = true;
		// 检测网络
		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only Wi-Fi and Ethernet count; any other connection type is reported as no network and
		// shows the toast.
		wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // wifi
		netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET); // 以太网
		// 判断网络接口类型
		if ((wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) || (netInfo != null && netInfo.isConnected())) {
			isNetworkConnected = true;
		} else {
			isNetworkConnected = false;
			// Posting keeps the toast on the UI thread whichever thread calls this check.
			runOnUiThread(new NetworkToastRunnable(this));
		}
		return isNetworkConnected;
	}

	/**
	 * 播放当前PLAYERITEM(有视频流时)
	 */
	private void playCurrent() {
		// Any failed guard makes this a no-op: no player after an offline start, no playlist, no
		// network or an empty list.
		if (null != player && null != playlist && isNetworkAvailable() && playlist.size() > 0) {
			// getCurrentItem fetches the item's streams again on each call.
			PlaylistItem item = this.playlist.getCurrentItem();
			if (item != null) {
				if (item.getStreams() == null || item.getStreams().size() == 0) {
					// When no item has streams, skipping stops after one round, back at the item
					// it began from, and nothing plays.
					if (++skippedItems <= this.playlist.size()) {
						playNext();
					}
					skippedItems = 0;
					return;
				}
				// PlayItemRunnable resets the player to this item's first stream and starts it.
				runOnUiThread(new PlayItemRunnable(this, item));
			}
		}
	}

	/**
	 * 播放下一首
	 */
	final void playNext() {
		Log.e("Mdebug", "to next");
		// Without a list (no network at start) or with an empty one (none could be read) there
		// is no next item.
		if (null == this.playlist || this.playlist.size() == 0) {
			return;
		}
		// Each move to another item runs the ad toggle 20 ms later, which flips the ad layout; if
		// the layout was hidden, it shows for ten seconds.
		handler.postDelayed(this.toggleAdTask, 20);
		// Leaving the last item ends the current title: b_2.b is called for it here and
		// currentTitle is cleared, so PlayItemRunnable does not repeat that call for the same
		// title.
		if (this.playlist.getCurrentIndex() == this.playlist.size() - 1 && !adShown) {
			adShown = true;
			loadingImage.setVisibility(View.VISIBLE);
			if (null != currentTitle) {
				b_2.b(this, "change", currentTitle);
			}
			currentTitle = null;
		}
		adShown = false;
		loadingImage.setVisibility(View.INVISIBLE);
		this.playlist.nextItem();
		// Stores the new index as lastPlay so loadPlaylist resumes from it; with 3 items at index
		// 2, the index wraps to 0 and 0 is stored.
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putInt("lastPlay", this.playlist.getCurrentIndex());
		edit.commit();
		playCurrent();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("VideoActivity", "onCreate");
		super.onCreate(savedInstanceState);
		// Both static references now point at this newest instance.
		activityRef = new WeakReference(this);
		appContext = this;

		// A missing meta-data bundle throws NullPointerException; either failure leaves
		// channelName unchanged.
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			channelName = ai.metaData.getString("TV_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		b_2.c(this);
		b_2.a(false);
		Log.e("test", "getDeviceInfo: " + RemoteDataFetcher.getDeviceInfo(this));
		
		// 检测网络
		if (!isNetworkAvailable()) {
			return;
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		rootLayout = new FrameLayout(this);
		rootLayout.setLayoutParams(params);
		rootLayout.setBackgroundColor(Color.BLACK);
		
		//在代码中生成VideoView
		player = new VideoViewPlayer(this);
		videoContainer = new FrameLayout(this);
		videoContainer.addView((VideoView)player.control, params);
		rootLayout.addView(videoContainer);
		//引导页
		guideImage = new ImageView(this);
		FrameLayout.LayoutParams guideParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
		guideImage.setLayoutParams(guideParams);
		guideImage.setImageResource(R.drawable.guide);
		rootLayout.addView(guideImage);
		loadingImage = new ImageView(this);
		adLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.ad, null);
		adTitle = adLayout.findViewById(R.id.ad_title);
		// This default title stays until loadPlaylist sets the one from the ads JSON, which needs
		// adTitle to exist first.
		adTitle.setText(R.string.app_name);
		adLayout.findViewById(R.id.ad_image);
		adLayout.setOnClickListener(new AdClickListener(this));
		// Added after the video container and guide image, so the ad layout draws on top of them.
		rootLayout.addView(adLayout);

		setContentView(rootLayout);
		// 10秒后隐藏引导页
		new Timer().schedule(new GuideHideTask(this), 10000);
		findViewById(R.id.screen_controller);
		// Order matters here: an intent's play-list extra replaces the loaded list, and
		// loadPlaylist still sets the prefs that playNext needs.
		loadPlaylist();
		loadPlaylistFromIntent(getIntent());
		// PlaybackController adds its overlay with addContentView, so it must come after
		// setContentView; it becomes the key callback that KeyEventActivity consults.
		setKeyCallback(new PlaybackController(this, player, controller));

		// A broadcast with this action stops playback through StopPlaybackReceiver.
		registerReceiver(stopReceiver, new IntentFilter("saki.tvi.playback.StopVideo"));
		// The first ad toggle runs 50 ms after start.
		handler.postDelayed(this.toggleAdTask, 50);

		com.umeng.update.a_2.a(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.stop();
		}
		try {
			// The receiver is not registered when onCreate returned early, and unregistering it
			// then throws IllegalArgumentException.
			unregisterReceiver(stopReceiver);
		} catch (IllegalArgumentException e) {
			Log.i("VideoActivity", "Unregister receiver error!");
		}
		Log.i("VideoActivity", "onDestroy");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("VideoActivity", "onNewIntent");
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent.
		setIntent(intent);
		loadPlaylistFromIntent(intent);
		playCurrent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		b_2.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("VideoActivity", "onResume");
		b_2.b(this);
		try {
			// Playback first begins here after onCreate, and after onStop it restarts the current
			// item from its first stream; any Throwable is logged instead of ending the activity.
			playCurrent();
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("VideoActivity", "onStop");
		if (player != null) {
			player.stop();
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		boolean isHandled = true;
		// ACTION_MASK strips the pointer index from the action.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			this.touchStartX = (int) event.getX();
			break;
		case MotionEvent.ACTION_UP:
			int distance = (int) (event.getX() - this.touchStartX);
			// Only moves longer than 300 px count. A down at x=100 and an up at x=500 gives 400, a
			// rightward swipe that calls playNext; a down at 400 and an up at 50 gives -350, which
			// calls playPrevious(true). Shorter moves are still consumed.
			if (Math.abs(distance) > 300) {
				if (event.getX() - this.touchStartX > 0.0f) {
					playNext();
					break;
				} else {
					playPrevious(true);
				}
			}
			break;
		default:
			isHandled = false;
		}
		return isHandled;
	}
	/**
	 * Although declared last, it is initialized with the other field initializers before the
	 * constructor body, so it exists before onCreate and playNext post it.
	 */
	private final Runnable toggleAdTask = new AdLayoutToggleTask(this);
}
