/*
 * Keeps transcoder entries and answers which output classes can be reached from a given data
 * class.
 */
package transcode;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains a list of known {@link ResourceTranscoder}s, their associated resource classes, and the
 * transcoded resource class.
 */
public class TranscoderRegistry {

  public final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<>();

  public synchronized <Z, R> List<Class<R>> getRegisteredResourceClasses(
      Class<Z> dataClass, Class<R> resourceClass) {
    List<Class<R>> result = new ArrayList<Class<R>>();
    // If the data class already is the wanted class or a subtype of it, no transcoder is needed
    // and the result is just that class.
    if (resourceClass.isAssignableFrom(dataClass)) {
      result.add(resourceClass);
      return result;
    }
    for (TranscoderEntry<?, ?> entry : transcoders) {
      // resourceClass is added once for each matching entry, so two matches give a list with it
      // twice and no match gives an empty list.
      if (entry.handles(dataClass, resourceClass)) {
        result.add(resourceClass);
      }
    }
    return result;
  }

  public static final class TranscoderEntry<Z, R> {
    public final Class<Z> dataClass;
    public final Class<R> transcodeClass;

    public final ResourceTranscoder<Z, R> transcoder;

    public TranscoderEntry(
        Class<Z> dataClass,
        Class<R> transcodeClass,
        ResourceTranscoder<Z, R> transcoder) {
      this.dataClass = dataClass;
      this.transcodeClass = transcodeClass;
      this.transcoder = transcoder;
    }

    public boolean handles(Class<?> dataClass, Class<?> transcodeClass) {
      // Example: an entry from Drawable to byte[] handles BitmapDrawable to Object, since a
      // BitmapDrawable is a Drawable and byte[] is an Object.
      return this.dataClass.isAssignableFrom(dataClass)
          && transcodeClass.isAssignableFrom(this.transcodeClass);
    }
  }
}
