/*
 * Holds an embedded picture and its descriptive fields as an immutable metadata entry. Instances
 * come from the constructor, or from read, which parses a binary layout of ints and
 * length-prefixed strings. They can also come from a Parcel written by writeToParcel, whose field
 * order the package-private Parcel constructor must mirror. populateMediaMetadata hands the
 * picture bytes and type to a MediaMetadata builder. equals and hashCode cover all eight fields,
 * comparing the byte array by content.
 */
package app.picture;

import com.google.common.base.Charsets;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.MediaMetadata;

import java.util.Arrays;

import com.google.android.exoplayer2.metadata.Metadata;

/**
 * A picture metadata entry.
 */
public final class PictureFrame implements Metadata.Entry {

  public final int pictureType;
  public final String mimeType;
  public final String description;
  public final int width;
  public final int height;
  public final int depth;
  public final int colorCount;
  public final byte[] pictureData;

  public PictureFrame(
      int pictureType,
      String mimeType,
      String description,
      int width,
      int height,
      int depth,
      int colorCount,
      byte[] pictureData) {
    this.pictureType = pictureType;
    this.mimeType = mimeType;
    this.description = description;
    this.width = width;
    this.height = height;
    this.depth = depth;
    this.colorCount = colorCount;
    this.pictureData = pictureData;
  }

  /** Constructs an instance from that contained in the given byte reader. */
  public static PictureFrame read(ParsableByteArray byteReader) {
    int pictureType = byteReader.readInt();
    int mimeTypeLength = byteReader.readInt();
    // The mime type is decoded as UTF-8 explicitly, while description below uses the one-argument
    // readString overload.
    String mimeType = byteReader.readString(mimeTypeLength, Charsets.UTF_8);
    int descriptionLength = byteReader.readInt();
    String description = byteReader.readString(descriptionLength);
    int width = byteReader.readInt();
    int height = byteReader.readInt();
    int depth = byteReader.readInt();
    int colorCount = byteReader.readInt();
    int pictureDataLength = byteReader.readInt();
    // Field order in the data is type, mime length and bytes, description length and bytes, width,
    // height, depth, color count, then data length and bytes. A mime type "image/png" is stored as
    // the int 9 followed by its 9 bytes. A negative data length makes this allocation throw
    // NegativeArraySizeException.
    byte[] pictureData = new byte[pictureDataLength];
    byteReader.readBytes(pictureData, 0, pictureDataLength);
    return new PictureFrame(
        pictureType, mimeType, description, width, height, depth, colorCount, pictureData);
  }

  @Override
  public void populateMediaMetadata(MediaMetadata.Builder builder) {
    builder.maybeSetArtworkData(pictureData, pictureType);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    PictureFrame other = (PictureFrame) obj;

    // Requires non-null mimeType and description, which read and the Parcel constructor supply.
    return pictureType == other.pictureType
        && mimeType.equals(other.mimeType)
        && description.equals(other.description)
        && width == other.width
        && height == other.height
        && depth == other.depth
        && colorCount == other.colorCount
        && Arrays.equals(pictureData, other.pictureData);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, with Arrays.hashCode for the bytes, so equal frames always
    // hash alike.
    int result = 17;
    result = 31 * result + pictureType;
    result = 31 * result + mimeType.hashCode();
    result = 31 * result + description.hashCode();
    result = 31 * result + width;
    result = 31 * result + height;
    result = 31 * result + depth;
    result = 31 * result + colorCount;
    result = 31 * result + Arrays.hashCode(pictureData);
    return result;
  }

  @Override
  public String toString() {
    // The picture bytes and numeric fields are left out, so two different frames can print the
    // same.
    return "Picture: mimeType=" + mimeType + ", description=" + description;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The Parcel constructor reads in exactly this order; writeByteArray stores the length with
    // the bytes, which createByteArray reads back.
    dest.writeInt(pictureType);
    dest.writeString(mimeType);
    dest.writeString(description);
    dest.writeInt(width);
    dest.writeInt(height);
    dest.writeInt(depth);
    dest.writeInt(colorCount);
    dest.writeByteArray(pictureData);
  }

  public static final Parcelable.Creator<PictureFrame> CREATOR =
      new Parcelable.Creator<PictureFrame>() {

        @Override
        public PictureFrame createFromParcel(Parcel in) {
          return new PictureFrame(in);
        }

        @Override
        public PictureFrame[] newArray(int size) {
          return new PictureFrame[size];
        }
      };

  /* package */ PictureFrame(Parcel in) {
    pictureType = in.readInt();
    mimeType = Util.castNonNull(in.readString());
    description = Util.castNonNull(in.readString());
    width = in.readInt();
    height = in.readInt();
    depth = in.readInt();
    colorCount = in.readInt();
    pictureData = Util.castNonNull(in.createByteArray());
  }
}
