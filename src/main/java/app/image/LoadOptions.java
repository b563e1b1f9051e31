package app.image;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options of the editor's layout thumbnails: fitted into their cell.
 */
public final class LoadOptions {

    private LoadOptions() {
    }

    public static RequestOptions create() {
        return new RequestOptions().fitCenter();
    }
}
