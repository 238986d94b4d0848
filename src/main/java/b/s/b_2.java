package b.s;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

public class b_2 extends a_2 {

    public final Parcel e;
    public final int f, g;
    public final String h;

    public b_2(Parcel parcel, int start, int end, String prefix,
                        b.e.a_2<String, Method> reads, b.e.a_2<String, Method> writes, b.e.a_2<String, Class> parcelizers) {
        super(reads, writes, parcelizers);
        this.e = parcel;
        this.f = start;
        this.g = end;
        this.j = start;
        this.h = prefix;
    }

    public b_2(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
                new b.e.a_2<>(), new b.e.a_2<>(), new b.e.a_2<>());
    }

    public int i = -1;
    public final SparseIntArray d = new SparseIntArray();

    public int j = 0;
    public int k = -1;

    @Override
    public boolean m(int fieldId) {

        while (j < g) {
            if (k == fieldId) {
                return true;
            } else if (String.valueOf(k).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }

            // Skip this field
            e.setDataPosition(j);
            final int size = e.readInt();
            k = e.readInt();
            j += size;
        }

        return k == fieldId;
    }

    @Override
    public void w(int field) {
        a();
        i = field;

        d.put(field, e.dataPosition());
        E(0);
        E(field);
    }

    @Override
    public void a() {
        if (i < 0) {
            return;
        }

        int position = d.get(i);
        int endPosition = e.dataPosition();
        int size = endPosition - position;
        e.setDataPosition(position);
        e.writeInt(size);
        e.setDataPosition(endPosition);
    }

    @Override
    public a_2 b() {
        return new b_2(e, e.dataPosition(), j == f ? g : j,
                h + "  ", a, b, c);
    }

    @Override
    public void A(byte[] bytes) {
        if (bytes != null) {
            e.writeInt(bytes.length);
            e.writeByteArray(bytes);
        } else {
            e.writeInt(-1);
        }
    }

    @Override
    public void E(int val) {
        e.writeInt(val);
    }

    @Override
    public void I(String val) {
        e.writeString(val);
    }

    @Override
    public void G(Parcelable parcelable) {
        e.writeParcelable(parcelable, 0);
    }

    @Override
    public void y(boolean val) {
        e.writeInt(val ? 1 : 0);
    }

    @Override
    public void C(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, e, 0);
    }

    @Override
    public int o() {
        return e.readInt();
    }

    @Override
    public String s() {
        return e.readString();
    }

    @Override
    public byte[] i() {
        int len = e.readInt();
        if (len < 0) {
            return null;
        }
        byte[] bytes = new byte[len];
        e.readByteArray(bytes);
        return bytes;
    }

    @Override
    public boolean g() {
        return e.readInt() != 0;
    }

    @Override
    public CharSequence k() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(e);
    }

    @Override
    public <T extends Parcelable> T q() {
        return e.readParcelable(getClass().getClassLoader());
    }
}
