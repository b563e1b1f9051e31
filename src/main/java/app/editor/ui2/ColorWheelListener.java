package app.editor.ui2;

import com.fenvaro.lib.photos.editor.widget.ColorWheelView;

/**
 * 调色盘 改变颜色回调
 */
public class ColorWheelListener implements ColorWheelView.OnColorWheelChangedListener {

    /**
     * Kept so wheel callbacks can reach the popup that created this listener.
     */
    public final ColorPopupWindow popup;

    public ColorWheelListener(ColorPopupWindow owner) {
        popup = owner;
    }

}
