/*
 * Keeps child preferences in a list and finds or removes them by key, searching depth-first
 * through nested groups. It passes its data store down to every child present at the time of the
 * call.
 */
package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceDataStore;

import java.util.ArrayList;

/**
 * A CameraPreference holding other preferences, in XML order; groups may nest.
 */
public class PreferenceGroup extends CameraPreference<Object> {
    private final ArrayList<CameraPreference<?>> children = new ArrayList<>();

    public PreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChild(CameraPreference<?> child) {
        children.add(child);
    }

    public int size() {
        return children.size();
    }

    @SuppressWarnings("unchecked")
    public CameraPreference<Object> get(int index) {
        // The cast is unchecked, so the child comes back typed for Object values whatever its real
        // type; an index out of range throws.
        return (CameraPreference<Object>) children.get(index);
    }

    /** The preference of key here or in a nested group, or null. */
    @SuppressWarnings("unchecked")
    public CameraPreference<Object> findPreference(String key) {
        for (CameraPreference<?> child : children) {
            // A child's own key is checked before that child's nested group is searched, so the
            // first match in depth-first order wins and a duplicate key further on is never
            // returned.
            if (key.equals(child.getKey())) {
                return (CameraPreference<Object>) child;
            }
            if (child instanceof PreferenceGroup) {
                CameraPreference<Object> found = ((PreferenceGroup) child).findPreference(key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Removes the preference of key here or in a nested group; true when one was removed. */
    public boolean removePreference(String key) {
        for (int i = 0; i < children.size(); i++) {
            CameraPreference<?> child = children.get(i);
            if (key.equals(child.getKey())) {
                // Only the first match is removed; any duplicate key elsewhere stays.
                children.remove(i);
                return true;
            }
            if (child instanceof PreferenceGroup && ((PreferenceGroup) child).removePreference(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setPreferenceDataStore(PreferenceDataStore dataStore) {
        super.setPreferenceDataStore(dataStore);
        // A child added after this call does not get the store.
        for (CameraPreference<?> child : children) {
            child.setPreferenceDataStore(dataStore);
        }
    }
}
