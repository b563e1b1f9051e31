/*
 * Encodes a bitmap resource as JPEG bytes at quality 100 and wraps them in a BytesResource.
 */
package transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.Options;

/**
 * Transcodes {@link android.graphics.Bitmap} to a byte array using {@link
 * Bitmap#compress(Bitmap.CompressFormat, int, java.io.OutputStream)}.
 */
public class BitmapToBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
  public final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
  public final int quality = 100;
  @Override
  public Resource<byte[]> transcode(Resource<Bitmap> toTranscode, Options options) {
    Bitmap bitmap = toTranscode.get();
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    // JPEG has no alpha channel, so transparent pixels lose their transparency in the output.
    bitmap.compress(format, quality, os);
    // The bitmap resource is recycled right after encoding, so callers must not use it afterwards.
    toTranscode.recycle();
    return new BytesResource(os.toByteArray());
  }
}
