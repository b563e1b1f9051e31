package transcode;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

/**
 * An interface for converting one type of resource (Z) into another type of resource (R).
 *
 * @param <Z> The type of resource that will be converted.
 * @param <R> The type of resource the given Z will be converted to.
 */
public interface ResourceTranscoder<Z, R> {
  /**
   * Converts the given {@link Resource} containing an
   * intermediate Z instance to a Resource containing an
   * instance of R.
   *
   * @param toTranscode The {@link Resource} containing the resource
   *     to be converted.
   */
  Resource<R> transcode(Resource<Z> toTranscode, Options options);
}
