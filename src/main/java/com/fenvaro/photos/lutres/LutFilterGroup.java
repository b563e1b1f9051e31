/*
 * Describes one group of LUT filters with id, default value, name, title, icon and priority, and
 * holds its filters as children. Like LutFilter, it is created either from XML attributes, which
 * marks it local, or from explicit values, which leaves it remote. Its name is pushed into each
 * child added through addChild and is the last segment of cacheDir, so the group and those filters
 * resolve to the same cache directory.
 */
package com.fenvaro.photos.lutres;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Environment;
import android.util.AttributeSet;

import java.io.File;

import app.lut.db.AndroidResData;

import ar.selfie.beauty.camera.R;

public final class LutFilterGroup extends AndroidResDataGroup<LutFilter> {

    private final int id;
    private final float defaultValue;
    private final String name;
    private final int titleId;
    private final String titleDefault;
    private String title = null;
    private String icon;
    /**
     * Stays -1 unless the value constructor supplies a priority.
     */
    private int priority = -1;
    private boolean removeLater = false;
    /**
     * True by default; only the attribute constructor sets it to false.
     */
    private boolean isRemoted = true;

    public LutFilterGroup(int id, float defaultValue, String name, int titleId, String titleDefault,
                          String icon, int priority) {
        // No context or attributes reach the superclass in this constructor.
        super(null, null);
        this.id = id;
        this.defaultValue = defaultValue;
        this.name = name;
        this.titleId = titleId;
        this.titleDefault = titleDefault;
        this.icon = icon;
        this.priority = priority;
    }

    public LutFilterGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LutRes, 0, 0);
        id = ta.getInteger(5, -1);
        // Falls back to .5 when the attribute is absent; the id falls back to -1.
        defaultValue = ta.getFloat(0, .5f);
        name = ta.getNonResourceString(6);
        int titleId = ta.getResourceId(8, 0);
        this.titleId = titleId;
        // A title resource id of 0 yields "" instead of a string lookup.
        this.titleDefault = titleId != 0 ? context.getString(titleId) : "";
        icon = ta.getNonResourceString(4);
        ta.recycle();
        this.isRemoted = false;
    }

    public int getId() {
        return id;
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    public String getName() {
        return name;
    }

    public int getTitleId() {
        return titleId;
    }

    public String getTitle() {
        // Returns title when set, otherwise titleDefault.
        return title == null ? titleDefault : title;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitleDefault() {
        return titleDefault;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isRemoted() {
        return isRemoted;
    }

    public void setRemoveLater(boolean removeLater) {
        this.removeLater = removeLater;
    }

    public boolean isRemoveLater() {
        return removeLater;
    }

    /**
     * The child's groupName is set to this group's name, which its paths depend on.
     */
    @Override
    public void addChild(LutFilter filter) {
        super.addChild(filter);
        filter.setGroupName(this.name);

    }

    /**
     * Chooses the base directory the same way as LutFilter.contentCacheDir, so for a child whose
     * groupName equals name both return the same path. It tries the external "Download" files
     * directory when storage is mounted, then the external cache, then the internal cache, and
     * appends /luts/<name> to each.
     */
    public String cacheDir(Context context) {
        String dir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
                context.getExternalFilesDir("Download") != null) {
            File file = context.getExternalFilesDir("Download");
            if (file != null) {
                dir = file.getPath() + "/luts/" + name;
            } else {
                file = context.getExternalCacheDir();
                if (file != null) {
                    dir = file.getPath() + "/luts/" + name;
                } else {
                    dir = context.getCacheDir().getPath() + "/luts/" + name;
                }
            }
        } else {
            File file = context.getExternalCacheDir();
            if (file != null) {
                dir = file.getPath() + "/luts/" + name;
            } else {
                dir = context.getCacheDir().getPath() + "/luts/" + name;
            }
        }
        return dir;
    }

}
