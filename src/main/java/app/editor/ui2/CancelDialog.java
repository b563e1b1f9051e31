/*
 * Shows a dialog that asks whether to discard an edit. It fills the screen, sits at the bottom and
 * has a transparent background. The layout is inflated in onCreate, so its three clickable views
 * are wired only then. Their clicks come back to onClick: the discard view calls the optional
 * DiscardListener, and the other two only dismiss the dialog. The caller sets the public listener
 * field before the user can tap discard.
 */
package app.editor.ui2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import ar.selfie.beauty.camera.R;

public class CancelDialog extends Dialog implements View.OnClickListener {
    public Context context;
    /**
     * Optional; when null, tapping discard does nothing at all, not even closing the dialog.
     */
    public DiscardListener listener;
    public View discardOption;
    public LayoutInflater inflater;

    public CancelDialog(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Discard leaves the dialog open; only the listener's code runs.
        if (id == R.id.editor_cancel_discard) {
            if (listener != null) {
                listener.onDiscardListener();
            }
        } else if (id == R.id.editor_cancel || id == R.id.ll_cancel_operate) {
            this.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        discardOption = inflater.inflate(R.layout.editor_dialog_cancel_operate, null);
        setContentView(discardOption);
        Window window = getWindow();
        WindowManager.LayoutParams windowManagerParams = window.getAttributes();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The window is sized to the whole display in pixels and its decor padding is removed, so
        // the inflated layout reaches the screen edges.
        windowManagerParams.width = metrics.widthPixels;
        windowManagerParams.height = metrics.heightPixels;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        // Changes made to the params from getAttributes take effect only when passed back through
        // setAttributes, so this call must stay after the size and gravity changes.
        window.setAttributes(windowManagerParams);
        setCanceledOnTouchOutside(true);
        // A transparent drawable replaces the default dialog frame, so only the layout is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((AppCompatTextView) discardOption.findViewById(R.id.editor_cancel_discard)).setOnClickListener(this);
        ((AppCompatTextView) discardOption.findViewById(R.id.editor_cancel)).setOnClickListener(this);
        ((LinearLayout) discardOption.findViewById(R.id.ll_cancel_operate)).setOnClickListener(this);
    }

    public interface DiscardListener {
        void onDiscardListener();
    }
}
