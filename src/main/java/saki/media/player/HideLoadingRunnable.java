package saki.media.player;

/**
 * Runs on the UI thread and hides the loading tip.
 */
final class HideLoadingRunnable implements Runnable
{
  private HideTimerTask task;

  HideLoadingRunnable(HideTimerTask task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    this.task.listener.controller.hideLoading();
  }
}
