/*
 * When the save interstitial closes, saves the image through the ToolbarMenuListener held here,
 * with its activity and the same true flag as the no-ad save path.
 */
package photo.editor.ui;


import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import net.fenvaro.android.xmlparser.ads.AdClosedListener;

public final class ReturnHomeCallback implements AdClosedListener {

    public final Object holder;

    public ReturnHomeCallback(Object holder) {
        this.holder = holder;
    }

    @Override
    public void onAdClosed() {
        PhotoEditorActivity.saveImage(((ToolbarMenuListener) holder).activity, true);
    }
}
