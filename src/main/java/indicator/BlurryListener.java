package indicator;

import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;

/**
 * Listener of an IndicatorSeekBar: told each value while the thumb moves, and when a drag starts
 * and ends.
 */
public interface BlurryListener {
    void onSeeking(ScrollEvent scrollEvent);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
