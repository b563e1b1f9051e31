package app.camera.ui;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import ar.selfie.beauty.camera.R;

import com.fenvaro.camera.fa.SaveVideoOrPhotoActivity;
import com.fenvaro.lib.cameracompat.MediaSaveViewModel;

import java.util.Objects;

import codec.PooledDecoder;
import codec.PooledOutput;
import decoder.BufferedDecoder;
import decoder.ReleasableBuffer;
import event.ListenerList;
import gift.GiftAdapter;
import kotlin.jvm.internal.Intrinsics;
import net.fenvaro.android.xmlparser.widget.dialog.ExitDialog;
import player.PlayerCore;
import player.PlayerState;
import promotion.AppUtils;
import promotion.MediaEntity;

/**
 * Each interface expects a different owner type (activity, PlayerState, PooledDecoder,
 * ExitDialog); a mismatch throws ClassCastException.
 */
public final class ResultCallbacks implements MediaSaveViewModel.UriCallback, ListenerList.Event, ReleasableBuffer.ReleaseHandler, GiftAdapter.OnDownloadListener {

    public final Object owner;

    public ResultCallbacks(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Uri result) {
        SaveVideoOrPhotoActivity activity = (SaveVideoOrPhotoActivity) this.owner;
        int i = SaveVideoOrPhotoActivity.DEFAULT_MARGIN;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The toast text depends on whether the saved item is a video.
        int resId = activity.isVideo ? R.string.photos_microvideo_actionbar_beta_save_as_video_success_toast_text : R.string.fenvaro_save_image;
        // The toast is posted before finish() and is shown later through mainHandler.
        activity.mainHandler.post(new ToastRunnable(activity, resId));
        activity.finish();
    }

    @Override
    public void invoke(Object obj) {
        PlayerState entry = (PlayerState) this.owner;
        PlayerCore.Listener listener = (PlayerCore.Listener) obj;
        // Both listener methods receive the same active value, in this order.
        listener.onActiveChanged(entry.active);
        listener.onActiveStateChanged(entry.active);
    }

    @Override
    public void onItemAdded(ReleasableBuffer item) {
        BufferedDecoder bVar = (PooledDecoder) this.owner;
        PooledOutput dataItem = (PooledOutput) item;
        // Hands the buffer back to the decoder's free pool.
        synchronized (bVar.lock) {
            dataItem.reset();
            bVar.freeOutputs[bVar.freeOutputCount++] = dataItem;
            bVar.notifyWorker();
        }
    }

    @Override
    public void onDownloadRequested(MediaEntity mediaEntity) {
        Fragment dialogFragment = (ExitDialog) this.owner;
        String str = ExitDialog.TAG;
        Objects.requireNonNull(dialogFragment);
        // Set before the store opens.
        AppUtils.adClicked = true;
        // %3D and %26 are URL-encoded '=' and '&' inside the referrer value.
        AppUtils.openStore(dialogFragment.u1(), mediaEntity.packageName, "&referrer=utm_source%3Dexamplesoft_exit_bottom_ad_" + AppUtils.tag + "%26utm_medium%3Dclick_download");
    }
}
