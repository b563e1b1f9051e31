package indicator;

import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;

/**
 * One move of an IndicatorSeekBar: the bar, its new value, and the distance the value has moved
 * from the start of the bar, counted negative to the right (so distance = -value).
 */
public class ScrollEvent {
    public IndicatorSeekBar seekBar;
    public int value;
    public float distance;
    public boolean fromUser;
}
