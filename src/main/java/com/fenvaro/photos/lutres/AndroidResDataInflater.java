/*
 * Creates resource-data objects by class name through reflection. A short name is qualified with
 * this package, and the class is loaded through the context's class loader. Its public (Context,
 * AttributeSet) constructor is looked up once and then reused from a static cache shared by all
 * inflaters. Any failure comes back as an InflateException that carries the original cause.
 */
package com.fenvaro.photos.lutres;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Pattern;

import app.lut.db.AndroidResData;

public final class AndroidResDataInflater<T extends AndroidResDataGroup> {

    /**
     * Package of this class, used as the prefix for short class names.
     */
    public static final String packageName = Objects.requireNonNull(AndroidResDataInflater.class.getPackage()).getName();

    public final Context context;
    /**
     * Matches names that begin with two letter runs joined by a dot, such as "app.lut.X";
     * "LutFilter" has no dot, so it fails and becomes this package plus ".LutFilter".
     */
    public static final Pattern classNamePattern = Pattern.compile("^([a-zA-Z]+[.][a-zA-Z]+)[.]*.*");
    public static final Class<?>[] CONSTRUCTOR_SIGNATURE = new Class[]{Context.class, AttributeSet.class};
    /**
     * Keyed by the fully qualified class name; entries are never removed.
     */
    public static final HashMap<String, Constructor<?>> CONSTRUCTOR_MAP = new HashMap<>();

    public AndroidResDataInflater(Context context) {
        this.context = context;
    }

    public final AndroidResData createInstance(String name, Object[] args) {
        // Short names are resolved against this package
        String className = classNamePattern.matcher(name).matches() ? name : packageName + '.' + name;
        Constructor<?> ctor;
        try {
            ctor = CONSTRUCTOR_MAP.get(className);
            if (ctor == null) {
                // Only a public constructor with exactly (Context, AttributeSet) is accepted; a
                // class without one raises NoSuchMethodException.
                ctor = context.getClassLoader().loadClass(className).getConstructor(CONSTRUCTOR_SIGNATURE);
                CONSTRUCTOR_MAP.put(className, ctor);
            }
            // args must match that signature in count and types, or newInstance throws and the
            // generic handler below wraps the error.
            return (AndroidResData) ctor.newInstance(args);
        } catch (NoSuchMethodException e) {
            InflateException ie = new InflateException("Error inflating class " + className);
            ie.initCause(e);
            throw ie;
        } catch (ClassNotFoundException e) {
            InflateException ie = new InflateException("No such class: " + className);
            ie.initCause(e);
            throw ie;
        } catch (Exception e) {
            e.printStackTrace();
            InflateException ie = new InflateException("While create instance of" + className);
            ie.initCause(e);
            throw ie;
        }
    }

}
