/*
 * Ordered list of playlist items with a wrapping current position, passed between components as a
 * Parcelable. writeToParcel writes the items and then the index, and PlaylistCreator reads them
 * back in that order.
 */
package saki.media.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class Playlist
  implements Parcelable
{
  private final List items;
  private int currentIndex;

  public static final Parcelable.Creator CREATOR = new PlaylistCreator();

  public Playlist(List items, int currentIndex)
  {
    this.items = items;
    this.currentIndex = currentIndex;
  }

  @Override
  public final int describeContents()
  {
    return 0;
  }
  /**
   * 列表大小
   * */
  public final int size()
  {
    return this.items.size();
  }

  public final PlaylistItem getCurrentItem()
  {
    // The item's streams are fetched remotely on every call, replacing any earlier result.
    PlaylistItem localPlaylistItem = (PlaylistItem)this.items.get(this.currentIndex);
    localPlaylistItem.resolveStreams();
    return localPlaylistItem;
  }

  public final String getNextTitle()
  {
    // Peeks at the following title without moving the index, wrapping to item 0 after the last
    // one.
    return ((PlaylistItem)this.items.get((1 + this.currentIndex) % this.items.size())).getTitle();
  }

  public final PlaylistItem previousItem()
  {
    // Example: with 4 items at index 0, the index moves to 3.
    int previousIndex = this.currentIndex - 1;
    if (previousIndex < 0)
    	previousIndex = this.items.size() - 1;
    this.currentIndex = previousIndex;
    return (PlaylistItem)this.items.get(this.currentIndex);
  }

  public final PlaylistItem nextItem()
  {
    // The list must not be empty, because a modulo by a size of zero throws ArithmeticException.
    // With 4 items at index 3, (3+1)%4 wraps to 0.
    this.currentIndex = ((1 + this.currentIndex) % this.items.size());
    return (PlaylistItem)this.items.get(this.currentIndex);
  }

  public final int getCurrentIndex()
  {
    return this.currentIndex;
  }

  @Override
  public final void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeTypedList(this.items);
    paramParcel.writeInt(this.currentIndex);
  }
}
