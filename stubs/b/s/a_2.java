/*
 * Stand-in for the support library's versioned parcel base that b_2 extends: the caches it hands
 * on to sub-parcels, and the field and value calls b_2 writes for a Parcel.
 */
package b.s;

import android.os.Parcelable;

import java.lang.reflect.Method;

public abstract class a_2 {
    public final b.e.a_2<String, Method> a;
    public final b.e.a_2<String, Method> b;
    public final b.e.a_2<String, Class> c;

    public a_2(b.e.a_2<String, Method> reads, b.e.a_2<String, Method> writes,
               b.e.a_2<String, Class> parcelizers) {
        this.a = reads;
        this.b = writes;
        this.c = parcelizers;
    }

    /** Moves to the field with this id for reading; false when it is not there. */
    public abstract boolean m(int fieldId);

    /** Starts writing the field with this id. */
    public abstract void w(int fieldId);

    /** Closes the field being written. */
    public abstract void a();

    /** A parcel for a nested object at the current position. */
    public abstract a_2 b();

    public abstract void A(byte[] bytes);

    public abstract void E(int val);

    public abstract void I(String val);

    public abstract void G(Parcelable parcelable);

    public abstract void y(boolean val);

    public abstract void C(CharSequence charSequence);

    public abstract int o();

    public abstract String s();

    public abstract byte[] i();

    public abstract boolean g();

    public abstract CharSequence k();

    public abstract <T extends Parcelable> T q();
}
