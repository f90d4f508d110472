/*
 * Recreates a PlaylistItem from a parcel by reading the title and then the link, the order
 * writeToParcel writes them in; swapping the reads would swap the fields.
 */
package saki.media.player;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaylistItemCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    String title = paramParcel.readString();
    String link = paramParcel.readString();
    return new PlaylistItem(title, link);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new PlaylistItem[size];
  }
}
