package b.s;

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
        b_2 out = new b_2(parcel);
        out.w(1);
        out.E(42);
        out.w(2);
        out.I("Etiket");
        out.w(3);
        a_2 nested = out.b();
        nested.w(1);
        nested.y(true);
        nested.w(2);
        nested.A(new byte[]{1, 2, 3});
        nested.a();
        out.w(5);
        out.C("Açıklama");
        out.a();
        parcel.setDataPosition(0);

        b_2 in = new b_2(parcel);
        assertTrue(in.m(2));
        assertEquals("Etiket", in.s());
        assertTrue(in.m(3));
        a_2 inner = in.b();
        assertTrue(inner.m(2));
        assertArrayEquals(new byte[]{1, 2, 3}, inner.i());
        assertFalse(in.m(4));
        assertTrue(in.m(5));
        assertEquals("Açıklama", in.k().toString());

        parcel.setDataPosition(0);
        b_2 again = new b_2(parcel);
        assertTrue(again.m(1));
        assertEquals(42, again.o());
        assertTrue(again.m(3));
        a_2 innerAgain = again.b();
        assertTrue(innerAgain.m(1));
        assertTrue(innerAgain.g());
        parcel.recycle();
    }
}
