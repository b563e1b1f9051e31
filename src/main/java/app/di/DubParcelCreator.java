/*
 * Rebuilds a zzdub from a parcel by walking the field headers up to the end position read first.
 * Field 1 gives an int, field 2 gives a byte array, and any other id is skipped.
 */
package app.di;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzdub;

import parcelio.ParcelReader;

public final class DubParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        // If the parcel lacks field 1 or field 2, the defaults 0 and null are kept. A repeated id
        // keeps its last value.
        int value = 0;
        byte[] bytes = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            int fieldId = 0xffff & header;
            if (fieldId == 1) {
                value = ParcelReader.readInt(parcel, header);
            } else if (fieldId != 2) {
                ParcelReader.skipField(parcel, header);
            } else {
                bytes = ParcelReader.readByteArray(parcel, header);
            }
        }
        ParcelReader.ensureEnd(parcel, end);
        return new zzdub(value, bytes);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzdub[i];
    }
}
