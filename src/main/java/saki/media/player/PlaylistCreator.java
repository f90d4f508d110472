package saki.media.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Rebuilds a Playlist by reading the items through PlaylistItem.CREATOR, then the index, in
 * writeToParcel order.
 */
final class PlaylistCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    ArrayList localArrayList = new ArrayList();
    paramParcel.readTypedList(localArrayList, PlaylistItem.CREATOR);
    int i = paramParcel.readInt();
    return new Playlist(localArrayList, i);
  }

  @Override
  public final Object[] newArray(int paramInt)
  {
    return new Playlist[paramInt];
  }
}
