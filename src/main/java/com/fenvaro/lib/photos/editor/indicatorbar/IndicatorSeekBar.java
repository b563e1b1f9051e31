/*
 * A seek bar that listens to itself. It turns each change, and each touch start or end, into a
 * call on the BlurryListener it holds, and sends nothing while no listener is set.
 */
package com.fenvaro.lib.photos.editor.indicatorbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import indicator.BlurryListener;
import indicator.ScrollEvent;

/**
 * Seek bar that reports its moves as ScrollEvents to a BlurryListener.
 */
public class IndicatorSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    public BlurryListener seekChangeListener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        // Uses the theme's seek bar style, as the platform SeekBar does.
        this(context, attrs, androidx.appcompat.R.attr.seekBarStyle);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The super call registers this view as its own listener. Setting another listener through
        // setOnSeekBarChangeListener replaces it and stops the forwarding.
        super.setOnSeekBarChangeListener(this);
    }

    public void setOnSeekChangeListener(BlurryListener listener) {
        this.seekChangeListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekChangeListener != null) {
            ScrollEvent event = new ScrollEvent();
            event.seekBar = this;
            event.value = progress;
            // distance is the negative of progress: at 30 it is -30.
            event.distance = -progress;
            event.fromUser = fromUser;
            seekChangeListener.onSeeking(event);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekChangeListener != null) {
            // Passes this bar itself, the same object as seekBar.
            seekChangeListener.onStartTrackingTouch(this);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekChangeListener != null) {
            seekChangeListener.onStopTrackingTouch(this);
        }
    }
}
