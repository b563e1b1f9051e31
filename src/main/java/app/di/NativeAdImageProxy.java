/*
 * Client-side Binder proxy for a remote native ad image. Each getter sends an empty request with
 * its own transaction code (1 drawable, 2 URI, 3 scale, 4 width, 5 height) and decodes the reply.
 * The descriptor passed to the base class must match the one the remote side checks.
 */
package app.di;

import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;

import remote.ObjectWrapperHandle;
import wrappers.TextFormatter;

public final class NativeAdImageProxy extends BinderProxy implements NativeAdImage {
    public NativeAdImageProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.formats.client.INativeAdImage");
    }

    @Override
    public final ObjectWrapperHandle getDrawable() {
        return TextFormatter.readWrapper(transactAndGetReply(1, obtainData()));
    }

    @Override
    public final double getScale() {
        Parcel parcel = transactAndGetReply(3, obtainData());
        double readDouble = parcel.readDouble();
        // The reply is recycled only after its value has been read into a local.
        parcel.recycle();
        return readDouble;
    }

    @Override
    public final Uri getUri() {
        Parcel parcel = transactAndGetReply(2, obtainData());
        // Decoded with Uri.CREATOR through ParcelHelper before the parcel is recycled.
        Uri uri = ParcelHelper.readTyped(parcel, Uri.CREATOR);
        parcel.recycle();
        return uri;
    }

    @Override
    public final int getHeight() {
        Parcel parcel = transactAndGetReply(5, obtainData());
        int readInt = parcel.readInt();
        parcel.recycle();
        return readInt;
    }

    @Override
    public final int getWidth() {
        Parcel parcel = transactAndGetReply(4, obtainData());
        int readInt = parcel.readInt();
        parcel.recycle();
        return readInt;
    }
}
