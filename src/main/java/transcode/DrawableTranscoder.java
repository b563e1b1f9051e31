/*
 * Routes a drawable resource to one of two transcoders by its runtime type, and separately acts as
 * a completion listener. The three Object fields mean different things in each role. For
 * transcoding they are a bitmap pool and two transcoders; for onDone they are a DrawableState, an
 * ImageSurface and a Dispatcher. An instance therefore works only in the role its constructor
 * arguments match, and the other role fails with ClassCastException.
 */
package transcode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.di.DrawableState;
import app.di.Dispatcher;
import app.di.ImageSurface;
import app.di.Interceptor;
import app.di.Listener;

import bitmap.BitmapResource;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

import media.EncodedDrawable;

import memory.BitmapPool;

/** Converts the given {@link Drawable} with the bitmap transcoder or the drawable transcoder. */
public final class DrawableTranscoder implements ResourceTranscoder, Interceptor, Listener {
  public final Object bitmapTranscoder;
  public final Object drawableTranscoder;
  public final Object pool;

  public DrawableTranscoder(
      Object pool,
      Object bitmapTranscoder,
      Object drawableTranscoder) {
    this.pool = pool;
    this.bitmapTranscoder = bitmapTranscoder;
    this.drawableTranscoder = drawableTranscoder;
  }

  @Override
  public Resource transcode(Resource toTranscode, Options options) {
    Drawable toConvert = (Drawable) toTranscode.get();
    if (toConvert instanceof BitmapDrawable) {
      // A BitmapDrawable's bitmap is wrapped with the pool into a BitmapResource, the input type
      // the bitmap transcoder expects.
      return ((ResourceTranscoder) bitmapTranscoder).transcode(
          BitmapResource.obtain(((BitmapDrawable) toConvert).getBitmap(), (BitmapPool) pool), options);
    } else if (toConvert instanceof EncodedDrawable) {
      // EncodedDrawable resources go to the drawable transcoder unchanged.
      return ((ResourceTranscoder) drawableTranscoder).transcode(toTranscode, options);
    } else {
      // Other drawables are not handled.
      return null;
    }
  }

  @Override
  public void onDone(boolean value) {
    DrawableState d = (DrawableState) this.pool;
    ImageSurface surface = (ImageSurface) this.bitmapTranscoder;
    Dispatcher dispatcher = (Dispatcher) this.drawableTranscoder;

    // The image gets the bitmap only when both the bitmap and the image are present, while the
    // dispatch below always runs with the dispatcher's own payload.
    if (d.target.bitmap != null) {
      if (surface.getImage() != null) {
        surface.getImage().setBitmap(d.target.bitmap);
      }
    }

    dispatcher.dispatch(dispatcher.payload);
  }
}
