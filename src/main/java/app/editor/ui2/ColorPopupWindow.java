/*
 * Bottom-anchored, full-width colour chooser popup that combines a colour picker and a hue wheel.
 * The constructor inflates the layout, sizes the popup and wires both widgets to listeners that
 * keep a reference back to this window. When a previous BackgroundTransform is given, it seeds the
 * hue and the picker from it. OK reports selectedColor to the listener and then dismisses, while
 * cancel only dismisses.
 */
package app.editor.ui2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;

import ar.selfie.beauty.camera.R;

import app.background.BackgroundTransform;
import app.editor.EditorActions;
import app.util.DensityUtils;
import com.fenvaro.lib.photos.editor.widget.ColorPickerView;
import com.fenvaro.lib.photos.editor.widget.ColorWheelView;

/**
 * 颜色选择弹窗
 */
public class ColorPopupWindow extends PopupWindow implements View.OnClickListener {

    public Activity activity;
    public int popupWidth;
    /**
     * Colour passed to onColorConfirmed when OK is pressed.
     */
    public int selectedColor;
    public View contentView;
    public AppCompatImageView cancelButton;
    public AppCompatImageView okButton;
    public LinearLayout colorLayout;
    public ColorPickerView colorPicker;
    public ColorWheelView colorWheel;
    public EditorActions.BackgroundMode colorMode = EditorActions.BackgroundMode.DEFAULT;
    /**
     * Button tint, replaced only in WHITE mode.
     */
    public int tintColor = Color.BLACK;
    public ColorPopupListener listener;
    public BackgroundTransform colorState;

    /**
     * Receives live colour changes together with their BackgroundTransform, and the final colour
     * on confirmation.
     */
    public interface ColorPopupListener {
        void onColorChanged(int color, BackgroundTransform state);

        void onColorConfirmed(int color);
    }

    @SuppressLint("InflateParams")
    public ColorPopupWindow(Activity activity, BackgroundTransform colorState, EditorActions.BackgroundMode colorMode) {
        super(activity);
        this.activity = activity;
        this.colorState = colorState;
        this.colorMode = colorMode;

        // Uses the full display width for the popup.
        popupWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_color, null);

        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setWidth(popupWidth);
        // Fixed height of 307 dp, converted to pixels for the current screen density.
        setHeight(DensityUtils.dpToPx(activity, 307.0F));
        // A ColorDrawable created without a colour is transparent, so only the inflated content is
        // visible.
        ColorDrawable dw = new ColorDrawable();
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.EditorColorPopupAnimStyle);

        colorLayout = contentView.findViewById(R.id.ll_color);
        cancelButton = contentView.findViewById(R.id.iv_color_cancel);
        okButton = contentView.findViewById(R.id.iv_color_ok);
        colorPicker = contentView.findViewById(R.id.color_picker);
        colorWheel = contentView.findViewById(R.id.color_wheel);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        colorPicker.setOnColorChangedListener(new ColorPickerListener(this));
        colorWheel.setOnColorChangedListener(new ColorWheelListener(this));

        // A null colorState leaves the wheel and the picker at their own defaults.
        if (this.colorState != null) {
            colorWheel.setHue(this.colorState.hue);
            colorPicker.setInit(this.colorState);
        }
        // WHITE mode repaints the colour panel and tints both buttons; other modes keep the
        // layout's colours.
        if (colorMode == EditorActions.BackgroundMode.WHITE) {
            tintColor = this.activity.getResources().getColor(R.color.editor_white_mode_color);
            int backgroundColor = this.activity.getResources().getColor(R.color.editor_white);
            colorLayout.setBackgroundColor(backgroundColor);
            okButton.setColorFilter(tintColor);
            cancelButton.setColorFilter(tintColor);
        }
    }

    public void show() {
        // Anchored to the bottom of the window that holds contentView, with no offset.
        showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // Clicks from views other than the two buttons are ignored.
        int id = view.getId();
        if (id == R.id.iv_color_cancel) {
            dismiss();
        } else if (id == R.id.iv_color_ok) {
            if (listener != null) {
                listener.onColorConfirmed(selectedColor);
            }
            dismiss();
        }
    }
}
