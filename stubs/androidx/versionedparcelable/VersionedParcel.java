/*
 * Stand-in for the support library's versioned parcel base that VersionedParcelParcel extends:
 * the caches it hands on to sub-parcels, and the field and value calls VersionedParcelParcel
 * writes for a Parcel.
 */
package androidx.versionedparcelable;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Holds only the abstract calls and caches; the library's field-keyed read and write helpers built
 * on setOutputField and readField are not part of it.
 */
public abstract class VersionedParcel {
    public final ArrayMap<String, Method> readCache;
    public final ArrayMap<String, Method> writeCache;
    public final ArrayMap<String, Class> parcelizerCache;

    public VersionedParcel(ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache,
                           ArrayMap<String, Class> parcelizerCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.parcelizerCache = parcelizerCache;
    }

    /** Moves to the field with this id for reading; false when it is not there. */
    public abstract boolean readField(int fieldId);

    /** Starts writing the field with this id. */
    public abstract void setOutputField(int fieldId);

    /** Closes the field being written. */
    public abstract void closeField();

    /** A parcel for a nested object at the current position. */
    public abstract VersionedParcel createSubParcel();

    public abstract void writeByteArray(byte[] bytes);

    public abstract void writeInt(int val);

    public abstract void writeString(String val);

    public abstract void writeParcelable(Parcelable parcelable);

    public abstract void writeBoolean(boolean val);

    public abstract void writeCharSequence(CharSequence charSequence);

    public abstract int readInt();

    public abstract String readString();

    public abstract byte[] readByteArray();

    public abstract boolean readBoolean();

    public abstract CharSequence readCharSequence();

    public abstract <T extends Parcelable> T readParcelable();
}
