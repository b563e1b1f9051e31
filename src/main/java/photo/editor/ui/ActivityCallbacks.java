/*
 * One object serves an image loader, an interstitial ad and n_2.b_2, and each callback casts the
 * same target to the type it needs, so an instance must be built with the holder that matches the
 * callback it is registered for.
 */
package photo.editor.ui;

import ad.d1_2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import app.gallery.ThumbnailAdapter;
import app.image.loader.ImageLoader;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import net.fenvaro.android.xmlparser.ads.InterstitialAdListener;

import oe.i_2;
import oe.n_2;

public final class ActivityCallbacks implements InterstitialAdListener, n_2.b_2, ImageLoader.Callback {

    public final Object target;

    public ActivityCallbacks(Object holder) {
        this.target = holder;
    }

    @Override
    public void onLoaded(String url, Bitmap res) {
        ThumbnailAdapter.ThumbnailHolder holder = (ThumbnailAdapter.ThumbnailHolder) target;
        // A null bitmap leaves the view's current image in place.
        if (res != null) {
            holder.imageView.setImageBitmap(res);
        }
    }

    @Override
    public void onAdClosed() {
        // Closing the ad ends the editor with RESULT_OK, key_go_home false and key_go_home_type
        // onBackPressed.
        Activity activity = (PhotoEditorActivity) target;
        Intent intent = new Intent();
        intent.putExtra("key_go_home", false);
        intent.putExtra("key_go_home_type", "onBackPressed");
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void c(Object listener, i_2 flags) {
        ((d1_2.c_2) listener).J0((d1_2) target, new d1_2.d_2(flags));
    }
}
