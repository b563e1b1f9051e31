/*
 * Adapts Glide's CustomTarget so subclasses implement one onResourceReady that takes a
 * ResourceTransition. Glide's own transition is dropped, and clearing the load does nothing.
 */
package app.image.target;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.image.request.ResourceTransition;

/**
 * A Glide target that hands the loaded resource to onResourceReady(Object, ResourceTransition).
 */
public abstract class BitmapTarget extends CustomTarget<Object> {

    public abstract void onResourceReady(@NonNull Object resource, @Nullable ResourceTransition transition);

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition<? super Object> transition) {
        // Casting null to ResourceTransition selects the abstract overload; without the cast the
        // call would not resolve to that method.
        onResourceReady(resource, (ResourceTransition) null);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
