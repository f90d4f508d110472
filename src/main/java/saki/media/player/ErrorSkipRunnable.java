/*
 * Installed as the player's error callback; on a playback error it skips to the next item through
 * PlaylistController.
 */
package saki.media.player;

import android.util.Log;

final class ErrorSkipRunnable implements Runnable
{
  private PlaybackController controller;

  ErrorSkipRunnable(PlaybackController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void run()
  {
    Log.i("PlaybackController", "onError");
    this.controller.playlistController.playNext(false);
  }
}
