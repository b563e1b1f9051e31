/*
 * List preference that additionally reads an icons attribute naming a typed array of drawable
 * resources and turns it into the iconResIds array of resource ids.
 */
package com.fenvaro.lib.cameracompat.preferences;

import ar.selfie.beauty.camera.R;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class IconListPreference extends ListPreference {
    public int[] iconResIds;

    public IconListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconListPreference, 0, 0);
        Resources res = context.getResources();
        // iconResIds is null when the icons attribute is absent.
        iconResIds = loadIconIds(res, a.getResourceId(R.styleable.IconListPreference_icons, 0));
        loadIconIds(res, a.getResourceId(R.styleable.IconListPreference_selectedIcons, 0));
        loadIconIds(res, a.getResourceId(R.styleable.IconListPreference_largeIcons, 0));
        loadIconIds(res, a.getResourceId(R.styleable.IconListPreference_thumbnails, 0));
        a.recycle();
    }

    // Load the option-specific icons.
    public final int[] loadIconIds(Resources res, int iconIds) {
        // Resource id 0 means the attribute was not set, so no array is read and null is returned.
        if (iconIds == 0) {
            return null;
        }
        TypedArray ta = res.obtainTypedArray(iconIds);
        final int n = ta.length();
        int[] ids = new int[n];
        // Entries that are not resource references yield 0; for example a three-item array of
        // drawables gives an int[3] of their ids.
        for (int j = 0; j < n; j++) {
            ids[j] = ta.getResourceId(j, 0);
        }
        ta.recycle();
        return ids;
    }
}
