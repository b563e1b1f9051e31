/*
 * Abstract PreferenceDataStore that also presents the SharedPreferences interface and keeps a
 * per-Context registry of stores. CameraPreference falls back to the store registered for its
 * Context when no store was set on it directly, looking it up in the shared instances map.
 * Subclasses supply isSupportedKey, which the int, long, float, boolean and String getters consult
 * before anything else.
 */
package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceDataStore;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class ContextPreferenceStore extends PreferenceDataStore implements SharedPreferences, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Weak keys let an entry disappear once its Context is no longer strongly referenced
     * elsewhere; WeakHashMap is not thread-safe, and CameraPreference reads it while synchronized
     * on the map, so writers should hold the same lock.
     */
    public static WeakHashMap<Context, ContextPreferenceStore> instances = new WeakHashMap<>();

    /**
     * Called first by each typed getter except getStringSet, with the key being read.
     */
    public abstract boolean isSupportedKey(String key);

    @Override
    public Map<String, ?> getAll() {
        return null;
    }

    @Override
    public boolean contains(String key) {
        throw null;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw null;
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw null;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        if (!isSupportedKey(key)) {
            throw null;
        }
        throw null;
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        if (!isSupportedKey(key)) {
            throw null;
        }
        throw null;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        if (!isSupportedKey(key)) {
            throw null;
        }
        throw null;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        if (!isSupportedKey(key)) {
            throw null;
        }
        throw null;
    }

    @Override
    public String getString(String key, String defaultValue) {
        if (!isSupportedKey(key)) {
            throw null;
        }
        throw null;
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        // String sets are not supported, so CameraPreference.getPersistedStringSet fails with this
        // exception when this store is the one it resolves.
        throw new UnsupportedOperationException();
    }

    @Override
    public void putBoolean(String key, boolean value) {
        throw null;
    }

    @Override
    public void putFloat(String key, float value) {
        throw null;
    }

    @Override
    public void putInt(String key, int value) {
        throw null;
    }

    @Override
    public void putLong(String key, long value) {
        throw null;
    }

    @Override
    public void putString(String key, String value) {
        throw null;
    }

    @Override
    public void putStringSet(String key, Set<String> values) {
        throw null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        throw null;
    }

    @Override
    public SharedPreferences.Editor edit() {
        throw null;
    }
}
