/*
 * On the UI thread, calls b_2.b for the previous title and b_2.a for the new one, then loads the
 * item into the player, which resets it to the item's first stream, and starts playback.
 */
package saki.media.player;

import com.umeng.a.b_2;

final class PlayItemRunnable implements Runnable
{
	private VideoActivity activity;
	private final PlaylistItem item;

	PlayItemRunnable(VideoActivity activity, PlaylistItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run()
	{
		if (null != activity.currentTitle)
		{
			b_2.b(activity, "change", activity.currentTitle);
		}
		activity.currentTitle = item.getTitle();
		b_2.a(activity, "change", activity.currentTitle);
		this.activity.player.setItem(this.item);
		this.activity.player.control.start();
	}
}
