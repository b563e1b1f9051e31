package com.fenvaro.lib.photos.mivarex.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The shop's item grid; setSetLocation records the "isRecycleSetLocation" choice of the screen's arguments. */
public class RawYRecyclerView extends RecyclerView {
    public boolean setLocation;

    public RawYRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSetLocation(boolean setLocation) {
        this.setLocation = setLocation;
    }

}
