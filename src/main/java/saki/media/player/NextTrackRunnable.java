/*
 * On the UI thread, asks PlaylistController to move to the next item.
 */
package saki.media.player;

final class NextTrackRunnable implements Runnable
{
  private NextTrackWorker worker;

  NextTrackRunnable(NextTrackWorker worker)
  {
    this.worker = worker;
  }

  @Override
  public final void run()
  {
    this.worker.controller.playlistController.playNext(true);
  }
}
