package saki.media.player;

/**
 * Runs on the UI thread and only hides the loading tip; it does not advance playback.
 */
final class PlayNextRunnable implements Runnable
{
  private HideTimerTask task;

  PlayNextRunnable(HideTimerTask taskt)
  {
    this.task = taskt;
  }

  @Override
  public final void run()
  {
    this.task.listener.controller.hideLoading();
  }
}
