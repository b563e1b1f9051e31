/*
 * Holds an ordered list of child items on a resource-data node and exposes it through index
 * access, removal, size and iteration. The list is created lazily on the first addChild, so every
 * accessor treats a null list as empty instead of failing.
 */
package com.fenvaro.photos.lutres;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.lut.db.AndroidResData;

public abstract class AndroidResDataGroup<T extends AndroidResData> extends AndroidResData implements Iterable<T> {

    /**
     * Stays null until addChild or setChildren runs; setChildren can also put null back.
     */
    private List<T> children;

    public AndroidResDataGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChild(T child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
    }

    public final void remove(T child) {
        if (children != null) {
            children.remove(child);
        }
    }

    public final void remove(int idx) {
        if (children != null) {
            children.remove(idx);
        }
    }

    public final T get(int idx) {
        // With a list present, an out-of-range index throws from List.get; null comes back only
        // when no list exists.
        return children != null ? children.get(idx) : null;
    }

    public final int size() {
        return children != null ? children.size() : 0;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show up here.
     */
    public void setChildren(List<T> children) {
        this.children = children;
    }

    /**
     * May return null when nothing was ever added or set.
     */
    public List<T> getChildren() {
        return children;
    }

    @Override
    public Iterator<T> iterator() {
        if (children == null) {
            // Empty iterator while no children have been added
            return new Iterator<T>() {
                @Override
                public boolean hasNext() {
                    return false;
                }

                @Override
                public T next() {
                    return null;
                }
            };
        }
        return children.iterator();
    }

}
