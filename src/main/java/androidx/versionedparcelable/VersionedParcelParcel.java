/*
 * Reads and writes versioned fields on an Android Parcel, each field framed by a header holding
 * its total byte size and its id. A writer calls setOutputField before a field's values and
 * closeField after the last one; closeField goes back and fills in the size slot that
 * setOutputField left as zero. A reader calls readField with an id and then the matching read
 * method; readField jumps from header to header using the stored sizes, so reading only ever moves
 * forward. createSubParcel nests a second reader or writer on the same Parcel, starting at the
 * current data position and bounded by the enclosing field.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

public class VersionedParcelParcel extends VersionedParcel {

    /**
     * The one Parcel shared by this object and every sub-parcel made from it; all reads and writes
     * go through its data position.
     */
    public final Parcel e;
    /**
     * offset is where this view of the Parcel begins, and end is the exclusive limit up to which
     * readField scans.
     */
    public final int offset, end;
    public final String prefix;

    public VersionedParcelParcel(Parcel parcel, int start, int end, String prefix,
                        ArrayMap<String, Method> reads, ArrayMap<String, Method> writes, ArrayMap<String, Class> parcelizers) {
        super(reads, writes, parcelizers);
        this.e = parcel;
        this.offset = start;
        this.end = end;
        this.j = start;
        this.prefix = prefix;
    }

    public VersionedParcelParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
                new ArrayMap<>(), new ArrayMap<>(), new ArrayMap<>());
    }

    /**
     * Id of the field being written, or -1 until setOutputField is first called; while it is
     * negative, closeField does nothing.
     */
    public int currentField = -1;
    /**
     * Maps each written field id to the Parcel position of its header, which is where closeField
     * writes the size.
     */
    public final SparseIntArray positionLookup = new SparseIntArray();

    /**
     * Reader's scan position; after readField it points just past the last header it read, at the
     * end of that field.
     */
    public int j = 0;
    /**
     * Id taken from the last header read, or -1 before any. It is kept between calls, so a field
     * the scan has already stepped onto can still match.
     */
    public int k = -1;

    @Override
    public boolean readField(int fieldId) {

        while (j < end) {
            if (k == fieldId) {
                return true;
            } else if (String.valueOf(k).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }

            // Skip this field
            e.setDataPosition(j);
            // The size covers the whole field, including this eight-byte header, so adding it to j
            // lands on the next header; a field holding one int is 8 + 4 = 12 bytes.
            final int size = e.readInt();
            k = e.readInt();
            j += size;
        }

        // Reached when the scan hits end. The last header read may still be the requested one,
        // because the loop exits right after stepping past it.
        return k == fieldId;
    }

    @Override
    public void setOutputField(int field) {
        closeField();
        currentField = field;

        // The header position is recorded before the placeholder size of 0 is written, so
        // closeField can patch that slot later.
        positionLookup.put(field, e.dataPosition());
        writeInt(0);
        writeInt(field);
    }

    @Override
    public void closeField() {
        if (currentField < 0) {
            return;
        }

        int position = positionLookup.get(currentField);
        int endPosition = e.dataPosition();
        // The size spans the header plus the values, for example 8 + 4 = 12 for one int. The data
        // position is restored after the patch, so writing carries on at the end.
        int size = endPosition - position;
        e.setDataPosition(position);
        e.writeInt(size);
        e.setDataPosition(endPosition);
    }

    @Override
    public VersionedParcel createSubParcel() {
        // While writing, j still equals offset, so the child keeps this view's end. After
        // readField has matched a field, j marks that field's end and bounds the child. The child
        // shares the method caches and adds two spaces to prefix.
        return new VersionedParcelParcel(e, e.dataPosition(), j == offset ? end : j,
                prefix + "  ", readCache, writeCache, parcelizerCache);
    }

    @Override
    public void writeByteArray(byte[] bytes) {
        if (bytes != null) {
            // The length goes first so readByteArray can size the array before filling it; -1
            // marks null.
            e.writeInt(bytes.length);
            e.writeByteArray(bytes);
        } else {
            e.writeInt(-1);
        }
    }

    @Override
    public void writeInt(int val) {
        e.writeInt(val);
    }

    @Override
    public void writeString(String val) {
        e.writeString(val);
    }

    @Override
    public void writeParcelable(Parcelable parcelable) {
        e.writeParcelable(parcelable, 0);
    }

    @Override
    public void writeBoolean(boolean val) {
        e.writeInt(val ? 1 : 0);
    }

    @Override
    public void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, e, 0);
    }

    @Override
    public int readInt() {
        return e.readInt();
    }

    @Override
    public String readString() {
        return e.readString();
    }

    @Override
    public byte[] readByteArray() {
        int len = e.readInt();
        if (len < 0) {
            return null;
        }
        byte[] bytes = new byte[len];
        e.readByteArray(bytes);
        return bytes;
    }

    @Override
    public boolean readBoolean() {
        return e.readInt() != 0;
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(e);
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // Classes are resolved with this class's own loader.
        return e.readParcelable(getClass().getClassLoader());
    }
}
