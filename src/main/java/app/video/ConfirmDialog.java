package app.video;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * The themed dialog the settings and gallery screens fill with their own confirm layouts.
 */
public class ConfirmDialog extends AppCompatDialog {
    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
