/*
 * Turns the decoder data of an EncodedDrawable into a byte-array resource, and also serves as a
 * supplier whose product depends on kind. transcode reads that data as a ByteBuffer and copies it
 * out, while createInstance switches on the kind given to the constructor.
 */
package transcode;

import buffer.ByteBufferUtil;

import bytedata.BytesResource;

import com.google.android.play.core.assetpacks.g0_2;
import com.google.android.play.core.assetpacks.j2_2;

import com.bumptech.glide.load.engine.Resource;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.load.Options;

import media.EncodedDrawable;

import provider.Supplier;

public class BufferTranscoder implements ResourceTranscoder, Supplier {

  public final int kind;

  public BufferTranscoder (int kind) {
    this.kind = kind;
  }

  @Override
  public Resource transcode(Resource resource, Options options) {
    // The cast throws ClassCastException unless the resource holds an EncodedDrawable.
    ByteBuffer bb = ((EncodedDrawable) resource.get()).state.loader.decoder.getData().asReadOnlyBuffer();

    AtomicReference bufferRef = ByteBufferUtil.BUFFER_REF;
    ByteBufferUtil.SafeArray wrapped;
    // Only a writable buffer backed by an array exposes that array
    if (!bb.isReadOnly() && bb.hasArray()) {
      wrapped = new ByteBufferUtil.SafeArray(bb.array(), bb.arrayOffset(), bb.limit());
    } else {
      wrapped = null;
    }

    byte[] bytes;
    // The backing array is returned as is only when the wrapped range covers it from offset zero
    // to its full length; otherwise the bytes are copied.
    if (wrapped != null && wrapped.offset == 0 && wrapped.limit == wrapped.data.length) {
      bytes = bb.array();
    } else {
      // Copies everything from position 0 up to the limit, whatever position the buffer had
      // before.
      ByteBuffer view = bb.asReadOnlyBuffer();
      bytes = new byte[view.limit()];
      ((Buffer) view).position(0);
      view.get(bytes);
    }

    return new BytesResource(bytes);
  }

  @Override
  public Object createInstance() {
    // Kind 1 gives a new g0_2; every other kind gives a new single-thread executor built with
    // j2_2.o.
    switch (this.kind) {
      case 1:
        return new g0_2();
      default:
        ExecutorService instance = Executors.newSingleThreadExecutor(j2_2.o);

        Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable @Provides method");
        return instance;
    }
  }
}
