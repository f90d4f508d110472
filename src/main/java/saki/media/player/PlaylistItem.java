/*
 * Holds a title and a link to a remote source whose stream URLs are fetched on demand by
 * resolveStreams. Only the title and link are parcelled, so an item read from a parcel has no
 * streams until resolveStreams runs again.
 */
package saki.media.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import saki.common.util.ErrorLogger;
import saki.common.util.RemoteDataFetcher;

public final class PlaylistItem
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new PlaylistItemCreator();
  private final String link;
  /**
   * Null until a fetch succeeds; a failed fetch keeps the previous value.
   */
  private List streams;
  private final String title;

  public PlaylistItem(String title, String link)
  {
    this.title = title;
    this.link = link;
  }

  @Override
  public final int describeContents()
  {
    return 0;
  }

  public final String getTitle()
  {
    return this.title;
  }

  public final List getStreams()
  {
    return this.streams;
  }

  /*
   * 从远程获取流
   * */
  public final void resolveStreams()
  {
    try
    {
      this.streams = RemoteDataFetcher.fetchStreams(this.link);
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }

  @Override
  public final void writeToParcel(Parcel parcel, int paramInt)
  {
    parcel.writeString(this.title);
    parcel.writeString(this.link);
  }
}
