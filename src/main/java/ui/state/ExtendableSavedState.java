/*
 * Saved view state that carries, beside the parent's state, a map from String keys to Bundles.
 * writeToParcel stores the parent state, the entry count, a key array and a Bundle array in map
 * order. The private constructor reads the same items in the same order and pairs keys with
 * bundles by index, so the two must change together.
 */
package ui.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.ArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {
   /**
    * Implements ClassLoaderCreator so a supplied class loader reaches the parent state; the
    * single-argument form passes null.
    */
   public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
      @Override
      public ExtendableSavedState createFromParcel(Parcel in) {
         return new ExtendableSavedState(in, null);
      }

      @Override
      public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
         return new ExtendableSavedState(in, loader);
      }

      @Override
      public ExtendableSavedState[] newArray(int size) {
         return new ExtendableSavedState[size];
      }
   };
   /**
    * Raw map; writeToParcel casts keys to String and values to Bundle, so any other type put here
    * fails when the state is saved.
    */
   public final ArrayMap states;

   private ExtendableSavedState(Parcel in, ClassLoader loader) {
      super(in, loader);
      // Count written by writeToParcel; readStringArray expects an array of exactly this length.
      int size = in.readInt();
      String[] keys = new String[size];
      in.readStringArray(keys);
      Bundle[] bundles = new Bundle[size];
      in.readTypedArray(bundles, Bundle.CREATOR);
      this.states = new ArrayMap(size);

      for (int i = 0; i < size; i++) {
         this.states.put(keys[i], bundles[i]);
      }
   }

   /**
    * Starts with an empty map for callers to fill before the state is saved.
    */
   public ExtendableSavedState(Parcelable superState) {
      super(superState);
      this.states = new ArrayMap();
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ExtendableSavedState{");
      builder.append(Integer.toHexString(System.identityHashCode(this)));
      builder.append(" states=");
      builder.append(this.states);
      builder.append("}");
      return builder.toString();
   }

   @Override
   public void writeToParcel(Parcel out, int flags) {
      // The parent state is written first because the reading constructor calls super(in, loader)
      // before reading the count.
      super.writeToParcel(out, flags);
      int size = this.states.size();
      out.writeInt(size);
      String[] keys = new String[size];
      Bundle[] bundles = new Bundle[size];

      // Keys and bundles at the same index form one entry; for example a map {a=b1, c=b2} writes
      // 2, then [a, c], then [b1, b2].
      for (int i = 0; i < size; i++) {
         keys[i] = (String)this.states.keyAt(i);
         bundles[i] = (Bundle)this.states.valueAt(i);
      }

      out.writeStringArray(keys);
      out.writeTypedArray(bundles, 0);
   }
}
