/*
 * Builds its row in code: a label set by setTxtId that takes the leftover width, then a switch.
 * Clicks on the switch go to the callback together with this row, so one callback can serve
 * several rows and tell them apart.
 */
package com.fenvaro.photos.gallery.common.widget.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

/**
 * One on/off row of the slideshow settings: a label and a switch. Only the user's toggles reach
 * the callback; setCheck does not.
 */
public class SlideShowSettingView extends LinearLayout {

    public interface OnCheckChangeCallback {
        void onCheckChanged(View view, boolean isCheck);
    }

    private final TextView textView;
    private final SwitchCompat switchView;
    private OnCheckChangeCallback callback;

    public SlideShowSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        textView = new TextView(context);
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        switchView = new SwitchCompat(context);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A click listener rather than a checked-change listener: setChecked causes no click, and
        // by the time the click arrives the switch has already toggled, so isChecked() is the new
        // state.
        switchView.setOnClickListener(v -> {
            if (callback != null) callback.onCheckChanged(this, switchView.isChecked());
        });
    }

    public void setTxtId(int resId) {
        textView.setText(resId);
    }

    public void setCheckChangeCallback(OnCheckChangeCallback callback) {
        this.callback = callback;
    }

    public void setCheck(boolean checked) {
        switchView.setChecked(checked);
    }

    public boolean isCheck() {
        return switchView.isChecked();
    }
}
