/*
 * Shows a full-screen, title-less dialog that asks whether to discard edits. Tapping the exit area
 * only dismisses it. Tapping discard, when a listener is set, asks AdsHelper to show an
 * interstitial with an AdActionCallback. If no interstitial is shown, it sets an OK result with
 * key_go_home false and key_go_home_type onBackPressed, then dismisses the callback's dialog and
 * finishes its activity. A non-empty message passed to the constructor replaces the discard text.
 */
package app.editor.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import ar.selfie.beauty.camera.R;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity.ExitCallback;

import net.fenvaro.android.xmlparser.ads.AdsHelper;

import photo.editor.ui.AdActionCallback;

public class ExitDialog extends Dialog implements View.OnClickListener {
    /**
     * This interface has no methods. onClick casts the listener to
     * PhotoEditorActivity.ExitCallback, so any other implementation throws there.
     */
    public interface ExitListener {

    }

    public Context context;
    public LayoutInflater inflater;
    public View contentView;
    /**
     * Assigned from outside; while it is null, tapping discard does nothing.
     */
    public ExitListener listener;
    /**
     * Used in onCreate, so it must be set before the dialog is first shown.
     */
    public String discardMessage;
    public AppCompatTextView discardText;

    public ExitDialog(Context context, String message) {
        super(context);
        this.context = context;
        this.discardMessage = message;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.ll_main_exit) {
            dismiss();
        } else if (vid == R.id.ll_discard) {
            if (listener != null) {
                PhotoEditorActivity.ExitCallback callback = (PhotoEditorActivity.ExitCallback) listener;
                AdsHelper adsManager = AdsHelper.getInstance();
                ExitDialog dialog = callback.dialog;
                // Leave the editor right away when no ad is shown
                if (!adsManager.showInterstitial(new AdActionCallback(callback, dialog))) {
                    Intent intent = new Intent();
                    intent.putExtra("key_go_home", false);
                    intent.putExtra("key_go_home_type", "onBackPressed");
                    // The result is set even when the activity is already finishing or destroyed;
                    // only the dismiss and finish below are skipped then.
                    callback.activity.setResult(Activity.RESULT_OK, intent);
                    if (!callback.activity.isFinishing() && !callback.activity.isDestroyed()) {
                        // Dismisses the dialog held by the callback, which is not necessarily this
                        // instance.
                        callback.dialog.dismiss();
                        callback.activity.finish();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = inflater.inflate(R.layout.editor_dialog_exit, null);
        // Must come before setContentView, because Android rejects window feature requests after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Width and height match the display in pixels, and with top gravity and zero decor
        // padding the content covers the whole screen.
        attributes.width = displayMetrics.widthPixels;
        attributes.height = displayMetrics.heightPixels;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.TOP);
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((LinearLayout) contentView.findViewById(R.id.ll_discard)).setOnClickListener(this);
        ((LinearLayout) contentView.findViewById(R.id.ll_main_exit)).setOnClickListener(this);
        discardText = contentView.findViewById(R.id.tv_discard);
        // A null or empty message keeps the text from the layout.
        if (!TextUtils.isEmpty(discardMessage)) {
            discardText.setText(discardMessage);
        }
    }
}
