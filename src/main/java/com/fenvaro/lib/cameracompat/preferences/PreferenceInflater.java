/*
 * Builds a tree of CameraPreference objects from an XML resource in one pass over its parse
 * events. inflate keeps a stack of the elements still open. Each start tag is turned into an
 * object by create, attached to the element on top of the stack when that element is a
 * PreferenceGroup, and then pushed; each end tag pops one element. The first element becomes the
 * root, and the data store is set on the root alone once the whole tree is built.
 */
package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import androidx.preference.PreferenceDataStore;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Constructor;
import java.util.ArrayDeque;

/**
 * Builds CameraPreference trees from XML resources: each element names its class (simple names
 * are looked up in this package and in com.fenvaro.camera.fa.prefs), is built with
 * (Context, AttributeSet) and bound to the data store; elements inside a PreferenceGroup become
 * its children.
 */
public class PreferenceInflater {
    /**
     * Each entry ends in a dot, so a simple tag name is appended directly. Entries are tried in
     * array order, and the first class found wins.
     */
    private static final String[] PACKAGES = {
            "com.fenvaro.lib.cameracompat.preferences.", "com.fenvaro.camera.fa.prefs."};
    private final Context context;

    public PreferenceInflater(Context context) {
        this.context = context;
    }

    /** The root preference of the XML resource xmlRes. */
    public CameraPreference<?> inflate(int xmlRes, PreferenceDataStore dataStore) {
        try (XmlResourceParser parser = context.getResources().getXml(xmlRes)) {
            // The set reads the parser's current element, so each constructor must take its
            // attributes while create runs, before the loop calls next.
            AttributeSet attrs = Xml.asAttributeSet(parser);
            ArrayDeque<CameraPreference<?>> stack = new ArrayDeque<>();
            CameraPreference<?> root = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    CameraPreference<?> preference = create(parser.getName(), attrs);
                    // Only the first start tag, met with an empty stack, becomes the root. A child
                    // whose parent is not a PreferenceGroup is built and pushed but attached to
                    // nothing.
                    if (stack.isEmpty()) {
                        root = preference;
                    } else if (stack.peek() instanceof PreferenceGroup) {
                        ((PreferenceGroup) stack.peek()).addChild(preference);
                    }
                    stack.push(preference);
                } else if (event == XmlPullParser.END_TAG) {
                    stack.pop();
                }
            }
            if (root != null) {
                root.setPreferenceDataStore(dataStore);
            }
            return root;
        } catch (Exception e) {
            // Any failure surfaces as IllegalArgumentException naming the resource id. This covers
            // a missing class, a missing (Context, AttributeSet) constructor, a constructor that
            // throws, and a class that is not a CameraPreference.
            throw new IllegalArgumentException("Cannot inflate preferences " + xmlRes, e);
        }
    }

    private CameraPreference<?> create(String name, AttributeSet attrs) throws Exception {
        Class<?> cls = null;
        // A dotted name such as a.b.Custom is loaded as given; an undotted name is prefixed with
        // each package in turn.
        if (name.indexOf('.') >= 0) {
            cls = Class.forName(name);
        } else {
            for (String pkg : PACKAGES) {
                try {
                    cls = Class.forName(pkg + name);
                    break;
                } catch (ClassNotFoundException ignored) {
                    // try the next package
                }
            }
            if (cls == null) {
                throw new ClassNotFoundException(name);
            }
        }
        // getConstructor finds only a public constructor with exactly these two parameter types.
        Constructor<?> constructor = cls.getConstructor(Context.class, AttributeSet.class);
        return (CameraPreference<?>) constructor.newInstance(context, attrs);
    }
}
