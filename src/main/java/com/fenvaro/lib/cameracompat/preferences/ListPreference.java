/*
 * String preference offering a fixed list of entry values, restricted to an ordered list of
 * supported options read from XML. The constructor reads options, entries and entryValues;
 * firstSupportedValue picks the earliest option that also appears in entryValues, and that choice
 * is the fallback both when loading with nothing stored and when setting a value outside
 * entryValues. Values are cached after the first getValue until reloadValue clears the loaded
 * flag.
 */
package com.fenvaro.lib.cameracompat.preferences;

import ar.selfie.beauty.camera.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

public class ListPreference extends CameraPreference<String> {
    private static final String LOG_TAG = "ListPreference";

    /**
     * entryCount counts entries only; nothing checks that entries and entryValues have the same
     * length, and value lookups use entryValues.
     */
    public int entryCount;
    public CharSequence[] entries;
    public CharSequence[] entryValues;
    public final CharSequence[] options;

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray preferencesAttrs = context.obtainStyledAttributes(attrs, R.styleable.CameraListPreference, 0, 0);
        TypedValue supported = preferencesAttrs.peekValue(R.styleable.CameraListPreference_supportedValues);
        // Without a supportedValues array reference, the sole option is the prefDefault string,
        // which is null when that attribute is absent.
        if (supported != null && supported.type == TypedValue.TYPE_REFERENCE) {
            options = preferencesAttrs.getTextArray(R.styleable.CameraListPreference_supportedValues);
        } else {
            options = new CharSequence[1];
            options[0] = mDefaultValue;
            Log.d(LOG_TAG, getKey() + " mDefaultValue:" + mDefaultValue);
        }

        entries = preferencesAttrs.getTextArray(R.styleable.CameraListPreference_prefEntries);
        if (entries == null) {
            entries = new CharSequence[0];
        }
        entryCount = entries.length;
        entryValues = preferencesAttrs.getTextArray(R.styleable.CameraListPreference_prefEntryValues);
        if (entryValues == null) {
            entryValues = new CharSequence[0];
        }
        entryCount = entries.length;
        preferencesAttrs.getTextArray(R.styleable.CameraListPreference_labelList);
        preferencesAttrs.getTextArray(R.styleable.CameraListPreference_descriptions);
        preferencesAttrs.recycle();
    }

    @Override
    public String onGetDefaultValue(TypedArray a, int index) {
        return a != null ? a.getString(index) : null;
    }

    public int indexOfValue(String value) {
        for (int i = 0, count = entryValues.length; i < count; i++) {
            CharSequence entry = entryValues[i];
            // Matches by identity or by the entry's equals, so a null value finds a null entry; -1
            // when nothing matches or entryValues is empty.
            if (entry == value || (entry != null && entry.equals(value))) {
                return i;
            }
        }
        return -1;
    }

    public final String firstSupportedValue() {
        // Option order decides: with options {off, auto} and entryValues {auto, off} the result is
        // off; null when no option appears in entryValues.
        for (int i = 0; i < options.length; i++) {
            for (int j = 0; j < entryValues.length; j++) {
                if (entryValues[j].equals(options[i])) {
                    return options[i].toString();
                }
            }
        }
        return null;
    }

    @Override
    public void setValue(String value) {
        // Unlike the base setValue, an unknown value is replaced by the first supported one before
        // it is stored, and the result always goes through persistString.
        if (indexOfValue(value) < 0) {
            value = firstSupportedValue();
        }
        mValue = value;
        persistString(value);
    }

    /**
     * Return the index of the preference's entry value.
     *
     * @return The index of the preference's entry value.
     */
    public int getValueIndex() {
        return indexOfValue(getValue());
    }

    @Override
    public String getValue() {
        if (!mLoaded) {
            mValue = getPersistedString(firstSupportedValue());
            mLoaded = true;
        }
        return mValue;
    }

    public void setValueIndex(int index) {
        String value = entryValues[index].toString();
        if (indexOfValue(value) < 0) {
            value = firstSupportedValue();
        }
        mValue = value;
        persistString(value);
    }
}
