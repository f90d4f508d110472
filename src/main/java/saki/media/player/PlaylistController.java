package saki.media.player;

/**
 * Thin wrapper over VideoActivity's playlist navigation; the boolean arguments are ignored, and a
 * previous request always counts as manual.
 */
public class PlaylistController
{
  final VideoActivity activity;

  PlaylistController(VideoActivity paramVideoActivity)
  {
    this.activity = paramVideoActivity;
  }

  public String getNextTitle()
  {
    return this.activity.playlist.getNextTitle();
  }

  public void playNext(boolean isAutoPlay)
  {
	this.activity.playNext();
  }

  public void playPrevious(boolean isManual)
  {
    VideoActivity.requestPlayPrevious(this.activity, true);
  }

  /**
   * The next-track key shows the next title, except on the last item before the end-of-list ad.
   */
  public boolean showsNextTitle()
  {
	return this.activity.playlist.getCurrentIndex() != this.activity.playlist
				.size() - 1 || this.activity.adShown;
  }
}
