/*
 * VideoActivity registers this for its stop action; any broadcast it receives stops the activity's
 * player.
 */
package saki.media.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StopPlaybackReceiver extends BroadcastReceiver
{
  private VideoActivity activity;

  StopPlaybackReceiver(VideoActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    this.activity.player.stop();
  }
}
