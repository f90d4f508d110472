/*
 * PlaybackController runs this on a separate thread when the next key is pressed; it only posts
 * NextTrackRunnable to the UI thread.
 */
package saki.media.player;

final class NextTrackWorker implements Runnable
{
  final PlaybackController controller;

  NextTrackWorker(PlaybackController paramPlaybackController)
  {
    this.controller = paramPlaybackController;
  }

  @Override
  public final void run()
  {
    this.controller.activity.runOnUiThread(new NextTrackRunnable(this));
  }
}
