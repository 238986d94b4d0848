/*
 * Round-trips a VersionedParcelParcel: it writes fields 1, 2, 3 and 5, where field 3 holds a
 * nested parcel with fields 1 and 2, then reads them back out of order with fresh readers. It
 * checks that readField skips unread fields by their stored sizes, that a missing id reports false
 * without losing the field after it, and that nested readers stay inside their enclosing field.
 */
package androidx.versionedparcelable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    @Test
    public void fieldsWrittenByIdAreReadBackByIdWithNestedParcels() {
        Parcel parcel = Parcel.obtain();
        VersionedParcelParcel out = new VersionedParcelParcel(parcel);
        out.setOutputField(1);
        out.writeInt(42);
        out.setOutputField(2);
        out.writeString("Etiket");
        out.setOutputField(3);
        VersionedParcel nested = out.createSubParcel();
        nested.setOutputField(1);
        nested.writeBoolean(true);
        nested.setOutputField(2);
        nested.writeByteArray(new byte[]{1, 2, 3});
        // The nested writer patches its own last field here; the outer field 3 gets its size when
        // setOutputField(5) closes it.
        nested.closeField();
        out.setOutputField(5);
        out.writeCharSequence("Açıklama");
        out.closeField();
        // A reader starts at the Parcel's current position, so the Parcel is rewound first.
        parcel.setDataPosition(0);

        VersionedParcelParcel in = new VersionedParcelParcel(parcel);
        assertTrue(in.readField(2));
        assertEquals("Etiket", in.readString());
        assertTrue(in.readField(3));
        VersionedParcel inner = in.createSubParcel();
        assertTrue(inner.readField(2));
        assertArrayEquals(new byte[]{1, 2, 3}, inner.readByteArray());
        // No field 4 was written. The scan reads field 5's header, reaches the end and returns
        // false, but k stays 5, so the next call matches without rescanning.
        assertFalse(in.readField(4));
        assertTrue(in.readField(5));
        assertEquals("Açıklama", in.readCharSequence().toString());

        parcel.setDataPosition(0);
        // A reader only moves forward, so reading fields 1 and 3 again needs a new one.
        VersionedParcelParcel again = new VersionedParcelParcel(parcel);
        assertTrue(again.readField(1));
        assertEquals(42, again.readInt());
        assertTrue(again.readField(3));
        VersionedParcel innerAgain = again.createSubParcel();
        assertTrue(innerAgain.readField(1));
        assertTrue(innerAgain.readBoolean());
        parcel.recycle();
    }
}
