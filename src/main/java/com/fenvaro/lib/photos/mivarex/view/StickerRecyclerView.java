package com.fenvaro.lib.photos.mivarex.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The sticker grid of the editor's sticker panel. */
public class StickerRecyclerView extends RecyclerView {
    public StickerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
