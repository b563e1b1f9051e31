package glidemodule;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

/**
 * The base of the app's Glide modules. Glide finds a module through its meta-data entry in the
 * manifest (value "GlideModule"), as there is no generated module; a module registers its loaders
 * and keeps Glide's default options.
 */
public abstract class BaseGlideModule implements GlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }
}
