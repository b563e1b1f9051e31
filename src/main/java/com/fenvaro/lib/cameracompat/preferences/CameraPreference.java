package com.fenvaro.lib.cameracompat.preferences;

import ar.selfie.beauty.camera.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.PreferenceDataStore;

import java.util.Objects;
import java.util.Set;

/**
 * Holds one typed setting whose value is cached in memory and written to a PreferenceDataStore
 * under getPersistKey(). Subclasses supply the default through onGetDefaultValue and usually
 * override getValue to read the stored value.
 */
public class CameraPreference<T> {

    private final Context mContext;

    private String mTrueKey;
    private boolean mIsAliasKey;

    private final String mKey;
    private final String mTitle;
    private int mSingleIconId;
    private boolean mEnable;
    private boolean mPersistent = false;
    public boolean mLoaded = false;
    public T mValue;
    public final T mDefaultValue;
    private PreferenceDataStore mPreferenceDataStore;

    public CameraPreference(Context context, AttributeSet attrs) {
        mContext = context;
        TypedArray preferencesAttrs = context.obtainStyledAttributes(attrs, R.styleable.CameraPreference, 0, 0);
        // A key is required: a preference declared without one fails here with a
        // NullPointerException.
        mKey = Objects.requireNonNull(preferencesAttrs.getString(R.styleable.CameraPreference_prefKey));
        mTitle = preferencesAttrs.getString(R.styleable.CameraPreference_prefTitle);
        mSingleIconId = preferencesAttrs.getResourceId(R.styleable.CameraPreference_singleIcon, 0);
        mPersistent = preferencesAttrs.getBoolean(R.styleable.CameraPreference_prefPersistent, true);
        // This runs from the superclass constructor, before any subclass field is initialized.
        // Overrides must use only the TypedArray passed in. The default is always read from
        // the prefDefault attribute.
        mDefaultValue = onGetDefaultValue(preferencesAttrs, R.styleable.CameraPreference_prefDefault);
        mEnable = preferencesAttrs.getBoolean(R.styleable.CameraPreference_prefEnabled, true);
        preferencesAttrs.recycle();
    }

    public T onGetDefaultValue(TypedArray a, int index) {
        return null;
    }

    /**
     * The value is persisted only if its runtime type is one of those below. Other types and null
     * stay in memory only. mLoaded is not touched, so if it is still false, the next getValue
     * replaces this value.
     */
    public void setValue(T value) {
        mValue = value;
        if (mValue instanceof Boolean) {
            persistBoolean((Boolean) mValue);
        } else if (mValue instanceof Integer) {
            persistInt((Integer) mValue);
        } else if (mValue instanceof Float) {
            persistFloat((Float) mValue);
        } else if (mValue instanceof Long) {
            persistLong((Long) mValue);
        } else if (mValue instanceof String) {
            persistString((String) mValue);
        } else if (mValue instanceof Set) {
            // This cast is unchecked; elements are assumed to be Strings.
            persistStringSet((Set<String>) mValue);
        }
    }

    /**
     * The base version never reads the store. The first call returns the declared default, and
     * later calls return the cached value until reloadValue.
     */
    public T getValue() {
        if (!mLoaded) {
            mValue = mDefaultValue;
            mLoaded = true;
        }
        return mValue;
    }

    /**
     * Checks to see if this preference is currently enabled.
     *
     * @return True if this preference is enabled, false otherwise.
     */
    public boolean isEnable() {
        return mEnable;
    }

    public int getSingleIcon() {
        return mSingleIconId;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * @return The key of the CameraPreference which is used for persisting.
     */
    public String getKey() {
        return mKey;
    }

    /**
     * A null or empty key turns aliasing off, so getPersistKey falls back to getKey().
     */
    public void setTrueKey(String trueKey) {
        mTrueKey = trueKey;
        mIsAliasKey = !TextUtils.isEmpty(mTrueKey);
    }

    /**
     * This only marks the cache stale; the next getValue performs the actual reload.
     */
    public void reloadValue() {
        mLoaded = false;
    }

    /**
     * Checks whether the preference's {@link #getPersistedString(String)}
     * methods will persist to the {@link PreferenceDataStore}
     *
     * @return The persistence state of this preference. True means it persists to the
     * {@link PreferenceDataStore}.
     */
    public boolean isPersistent() {
        return mPersistent;
    }

    public void setPersistent(boolean persistent) {
        mPersistent = persistent;
    }

    /**
     * The stored key is the true key when a non-empty one was set, otherwise getKey(). For
     * example, after setTrueKey("") values go under getKey().
     */
    public String getPersistKey() {
        if (mIsAliasKey) {
            return mTrueKey == null ? getKey() : mTrueKey;
        } else {
            return getKey();
        }
    }

    /**
     * Checks to see if this preference should be persisting its value to the
     * {@link PreferenceDataStore}.
     *
     * @return True if this preference should persist its value to the
     * {@link PreferenceDataStore}.
     */
    public boolean shouldPersist() {
        return isPersistent();
    }

    public void setPreferenceDataStore(PreferenceDataStore dataStore) {
        mPreferenceDataStore = dataStore;
        // The refresh hook runs after the store is swapped. Subclasses reload their state here.
        refreshAfterDataStoreChanged();
    }

    public void refreshAfterDataStoreChanged() {
        // Do nothing
    }

    /**
     * An explicitly set store takes precedence. Otherwise the store registered for the context is
     * used, and this may be null.
     */
    public PreferenceDataStore getPreferenceDataStore() {
        if (mPreferenceDataStore != null) {
            return mPreferenceDataStore;
        }

        // Fall back to the store registered for this context
        synchronized (ContextPreferenceStore.instances) {
            return ContextPreferenceStore.instances.get(mContext);
        }
    }

    /**
     * Attempts to persist a String to the {@link PreferenceDataStore}.
     * <p>
     * This will check if this CameraPreference should be persisted (via
     * {@link #shouldPersist()}) and persists it to
     * the {@link PreferenceDataStore} if so.
     *
     * @param value The value to persist.
     * @return True if the preference should be persisted (via {@link #shouldPersist()}).
     * @see #getPersistedString(String)
     */
    public boolean persistString(String value) {
        if (!shouldPersist()) {
            return false;
        }

        // Passing null as the default means a missing key reads as null. Persisting null over a
        // missing key therefore writes nothing.
        if (TextUtils.equals(value, getPersistedString(null))) {
            // It's already there, so the same as persisting
            return true;
        }

        PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
        if (preferenceDataStore != null) {
            preferenceDataStore.putString(getPersistKey(), value);
        }

        // True means "should persist", not "was written": when no store is found the write is
        // skipped and this still returns true.
        return true;
    }

    /**
     * Returns the value of the key. If the key is not set, will return the given
     * default String.
     * <p>
     * This will check if this CameraPreference should be persisted (via
     * {@link #shouldPersist()}).
     * If true, it will attempt to retrieve the value from the {@link PreferenceDataStore}.
     * If
     * false, it will return the default String.
     * </p>
     *
     * @param defaultReturnValue The default value for this preference. If the
     *                           value in the
     *                           {@link PreferenceDataStore} is not set, this
     *                           default value will be returned.
     * @return The value of the key.
     * @see #persistString(String)
     */
    public String getPersistedString(String defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }

        PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
        if (preferenceDataStore != null) {
            return preferenceDataStore.getString(getPersistKey(), defaultReturnValue);
        } else {
            return defaultReturnValue;
        }
    }

    /**
     * Attempts to persist a boolean to the {@link PreferenceDataStore}.
     * <p>
     * This will check if this CameraPreference should be persisted (via
     * {@link #shouldPersist()}) and persists it to the
     * {@link PreferenceDataStore} if so.
     *
     * @param value The value to persist.
     * @return True if the preference should be persisted (via {@link #shouldPersist()}).
     * @see #getPersistedBoolean(boolean)
     */
    public boolean persistBoolean(boolean value) {
        if (!shouldPersist()) {
            return false;
        }

        // The default is !value, so a missing key can never equal value. A first write always
        // happens, for example value true reads back false.
        if (value == getPersistedBoolean(!value)) {
            // It's already there, so the same as persisting
            return true;
        }

        PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
        if (preferenceDataStore != null) {
            preferenceDataStore.putBoolean(getPersistKey(), value);
        }

        return true;
    }

    /**
     * Returns the value of the key. If the key is not set, will return the given
     * default boolean.
     * <p>
     * This will check if this CameraPreference should be persisted (via
     * {@link #shouldPersist()}). If
     * true, it will attempt to retrieve the value from the
     * {@link PreferenceDataStore}. If
     * false, it will return the default boolean.
     * </p>
     *
     * @param defaultReturnValue The default value for this preference. If the
     *                           value in the
     *                           {@link PreferenceDataStore} is not set, this
     *                           default value will be returned.
     * @return The value of the key.
     * @see #persistBoolean(boolean)
     */
    public boolean getPersistedBoolean(boolean defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }

        PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
        if (preferenceDataStore != null) {
            return preferenceDataStore.getBoolean(getPersistKey(), defaultReturnValue);
        } else {
            return defaultReturnValue;
        }
    }

    /**
     * Attempts to persist a float to the {@link PreferenceDataStore}.
     * <p>
     * This will check if this CameraPreference should be persisted (via
     * {@link #shouldPersist()}) and persists it to
     * the {@link PreferenceDataStore} if so.
     *
     * @param value The value to persist.
     * @return True if the preference should be persisted (via {@link #shouldPersist()}).
     * @see #getPersistedFloat(float)
     */
    public boolean persistFloat(float value) {
        if (!shouldPersist()) {
            return false;
        }

        // NaN never compares equal, so a missing key always triggers a write. Persisting NaN
        // itself also writes every time.
        if (value == getPersistedFloat(Float.NaN)) {
            // It's already there, so the same as persisting
            return true;
        }

        PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
        if (preferenceDataStore != null) {
            preferenceDataStore.putFloat(getPersistKey(), value);
        }

        return true;
    }

    /**
     * Returns the value of the key. If the key is not set, will return the given
     * default float.
     * <p>
     * This will check if this CameraPreference should be persisted (via
     * {@link #shouldPersist()}). If
     * true, it will attempt to retrieve the value from the
     * {@link PreferenceDataStore}. If
     * false, it will return the default float.
     * </p>
     *
     * @param defaultReturnValue The default value for this preference. If the
     *                           value in the
     *                           {@link PreferenceDataStore} is not set, this
     *                           default value will be returned.
     * @return The value of the key.
     * @see #persistFloat(float)
     */
    public float getPersistedFloat(float defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }

        PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
        if (preferenceDataStore != null) {
            return preferenceDataStore.getFloat(getPersistKey(), defaultReturnValue);
        } else {
            return defaultReturnValue;
        }
    }

    /**
     * Attempts to persist a int to the {@link PreferenceDataStore}.
     * <p>
     * This will check if this CameraPreference should be persisted (via
     * {@link #shouldPersist()}) and persists it to
     * the {@link PreferenceDataStore} if so.
     *
     * @param value The value to persist.
     * @return True if the preference should be persisted (via {@link #shouldPersist()}).
     * @see #getPersistedInt(int)
     */
    public boolean persistInt(int value) {
        if (!shouldPersist()) {
            return false;
        }

        // ~value always differs from value, so a missing key never matches. For example, value 5
        // reads back the default -6.
        if (value == getPersistedInt(~value)) {
            // It's already there, so the same as persisting
            return true;
        }

        PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
        if (preferenceDataStore != null) {
            preferenceDataStore.putInt(getPersistKey(), value);
        }

        return true;
    }

    /**
     * Returns the value of the key. If the key is not set, will return the given
     * default int.
     * <p>
     * This will check if this CameraPreference should be persisted (via
     * {@link #shouldPersist()}). If
     * true, it will attempt to retrieve the value from the
     * {@link PreferenceDataStore}. If
     * false, it will return the default int.
     * </p>
     *
     * @param defaultReturnValue The default value for this preference. If the
     *                           value in the
     *                           {@link PreferenceDataStore} is not set, this
     *                           default value will be returned.
     * @return The value of the key.
     * @see #persistInt(int)
     */
    public int getPersistedInt(int defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }

        PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
        if (preferenceDataStore != null) {
            return preferenceDataStore.getInt(getPersistKey(), defaultReturnValue);
        } else {
            return defaultReturnValue;
        }
    }

    /**
     * Attempts to persist a long to the {@link PreferenceDataStore}.
     * <p>
     * This will check if this CameraPreference should be persisted (via
     * {@link #shouldPersist()}) and persists it to
     * the {@link PreferenceDataStore} if so.
     *
     * @param value The value to be persisted
     * @return True if the preference should be persisted (via {@link #shouldPersist()}).
     * @see #getPersistedLong(long)
     */
    public boolean persistLong(long value) {
        if (!shouldPersist()) {
            return false;
        }

        // ~value always differs from value, so a missing key never matches and the value gets
        // written.
        if (value == getPersistedLong(~value)) {
            // It's already there, so the same as persisting
            return true;
        }

        PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
        if (preferenceDataStore != null) {
            preferenceDataStore.putLong(getPersistKey(), value);
        }

        return true;
    }

    /**
     * Returns the value of the key. If the key is not set, will return the given
     * default long.
     * <p>
     * This will check if this CameraPreference should be persisted (via
     * {@link #shouldPersist()}). If
     * true, it will attempt to retrieve the value from the
     * {@link PreferenceDataStore}. If
     * false, it will return the default long.
     * </p>
     *
     * @param defaultReturnValue The default value for this CameraPreference.
     *                           Only use this if
     *                           {@link #shouldPersist()} is false, or if there is no
     *                           long
     *                           saved with the given key in the
     *                           {@link PreferenceDataStore}.
     * @return The value of the key.
     */
    public long getPersistedLong(long defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }

        PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
        if (preferenceDataStore != null) {
            return preferenceDataStore.getLong(getPersistKey(), defaultReturnValue);
        } else {
            return defaultReturnValue;
        }
    }

    /**
     * Attempts to persist a set of Strings to the
     * {@link PreferenceDataStore}.
     * <p>
     * This will check if this CameraPreference should be persisted (via
     * {@link #shouldPersist()}) and persists it to
     * the {@link PreferenceDataStore} if so.
     *
     * @param values The values to persist.
     * @return True if the CameraPreference should be persisted (via
     * {@link #shouldPersist()}).
     * @see #getPersistedStringSet(Set)
     */
    public boolean persistStringSet(Set<String> values) {
        if (!shouldPersist()) {
            return false;
        }

        // values must not be null, because equals is called on it. A missing key reads as null and
        // so always triggers a write.
        if (values.equals(getPersistedStringSet(null))) {
            return true;
        }

        PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
        if (preferenceDataStore != null) {
            preferenceDataStore.putStringSet(getPersistKey(), values);
        }

        return true;
    }

    /**
     * Returns the value of the key. If the key is not set, will return the given
     * default set of strings.
     * <p>
     * This will check if this CameraPreference should be persisted (via
     * {@link #shouldPersist()}). If
     * true, it will attempt to retrieve the value from the
     * {@link PreferenceDataStore}. If
     * false, it will return the default set.
     * </p>
     *
     * @param defaultReturnValue The default value for this preference. If the
     *                           value in the
     *                           {@link PreferenceDataStore} is not set, this
     *                           default value will be returned.
     * @return The value of the key.
     * @see #persistStringSet(Set)
     */
    public Set<String> getPersistedStringSet(Set<String> defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }

        PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
        if (preferenceDataStore != null) {
            return preferenceDataStore.getStringSet(getPersistKey(), defaultReturnValue);
        } else {
            return defaultReturnValue;
        }
    }
}
