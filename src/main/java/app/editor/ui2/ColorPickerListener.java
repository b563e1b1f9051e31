/*
 * Holds the ColorPopupWindow that owns the colour picker whose change events this listener
 * receives.
 */
package app.editor.ui2;

import com.fenvaro.lib.photos.editor.widget.ColorPickerView;

/**
 * 调色板 改变颜色回调
 */
public class ColorPickerListener implements ColorPickerView.OnColorPickerChangedListener{

    public final ColorPopupWindow popup;

    public ColorPickerListener(ColorPopupWindow popup) {
        this.popup = popup;
    }

}
