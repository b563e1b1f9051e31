package photo.editor.ui;

import ad.i0_2;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import net.fenvaro.android.xmlparser.ads.InterstitialAdListener;

public final class ReturnHomeCallback implements InterstitialAdListener, i0_2.e_2 {

    public final Object holder;

    public ReturnHomeCallback(Object holder) {
        this.holder = holder;
    }

    @Override
    public void onAdClosed() {
        // holder must be a ToolbarMenuListener; saving starts once the ad closes.
        PhotoEditorActivity.saveImage(((ToolbarMenuListener) holder).activity, true);
    }
}
