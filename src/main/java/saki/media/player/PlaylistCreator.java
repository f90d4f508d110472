/*
 * Rebuilds a Playlist from a parcel, reading the typed item list before the index to match the
 * order Playlist.writeToParcel uses; PlaylistItem.CREATOR rebuilds each item.
 */
package saki.media.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class PlaylistCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    ArrayList items = new ArrayList();
    paramParcel.readTypedList(items, PlaylistItem.CREATOR);
    int currentIndex = paramParcel.readInt();
    return new Playlist(items, currentIndex);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new Playlist[size];
  }
}
