/*
 * Boolean preference whose default comes from the prefDefault attribute, false when absent, and
 * whose value is read lazily from the store on the first getValue.
 */
package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class CheckablePreference extends CameraPreference<Boolean> {
    public boolean checked = false;

    public CheckablePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Boolean getValue() {
        if (!mLoaded) {
            mValue = getPersistedBoolean(mDefaultValue);
            mLoaded = true;
        }
        return mValue;
    }

    @Override
    public Boolean onGetDefaultValue(TypedArray a, int index) {
        return a != null ? a.getBoolean(index, false) : false;
    }

    @Override
    public void refreshAfterDataStoreChanged() {
        // If the value was already loaded, checked gets the cached value rather than one read from
        // the new store.
        checked = getValue();
    }
}
