/*
 * Describes one LUT filter: its identity, group, title, icon and table names, flags, and download
 * state. It is built either from XML attributes, which marks it local, or from explicit values,
 * which leaves it remote. groupName can be set after construction and feeds every path: the remote
 * table and icon locations under the mirror base, the local asset path, and the cache directory
 * from contentCacheDir. downloadContent copies a local filter's bundled table into that cache file
 * and records the result in downloaded.
 */
package com.fenvaro.photos.lutres;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.lut.db.AndroidResData;

import ar.selfie.beauty.camera.R;

public final class LutFilter extends AndroidResData implements Comparable<LutFilter>{

    private static final String TAG = "LutFilter";

    private final int id;
    private int groupId;
    private String groupName;
    private final float groupDefaultValue;
    private final String name;
    private final int titleId;
    private final String titleDefault;
    private String title = null;
    private final String icon;
    private final String table;
    /**
     * Stays -1 unless the value constructor supplies a priority.
     */
    private int priority = -1;
    private boolean isHot = false;
    private boolean recommend = false;
    private boolean forCharge = false;
    /**
     * True by default; only the attribute constructor clears it, so objects from the value
     * constructor count as remote.
     */
    private boolean isRemoted = true;
    private boolean removeLater = false;

    /**
     * Whether the table file is in the cache; set by downloadContent or by callers through
     * setDownloaded.
     */
    private boolean downloaded = false;
    /**
     * Id of a pending download request; null when none is recorded.
     */
    private String requestUUID = null;

    public LutFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index from the styleable array, and the array is recycled once
        // every value has been taken.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LutRes, 0, 0);
        id = ta.getInteger(5, -1);
        groupId = ta.getInteger(2, -1);
        // Falls back to .5 when the attribute is absent, while the ids fall back to -1.
        groupDefaultValue = ta.getFloat(1, .5f);
        name = ta.getNonResourceString(6);
        groupName = ta.getNonResourceString(3);
        int titleId = ta.getResourceId(8, 0);
        this.titleId = titleId;
        // A resource id of 0 means no title was given, so the default is the empty string instead
        // of a string lookup.
        this.titleDefault = titleId != 0 ? context.getString(titleId) : "";
        icon = ta.getNonResourceString(4);
        table = ta.getNonResourceString(7);
        ta.recycle();
        this.isRemoted = false;
    }

    public LutFilter(int id, String name, int groupId, int titleId, String titleDefault,String icon,
                     String table, float groupDefaultValue, int priority, boolean isHot, boolean recommend, boolean forCharge) {
        // Passes no context or attributes to the superclass; isRemoted keeps its default of true.
        super(null, null);
        this.id = id;
        this.name = name;
        this.groupId = groupId;
        this.titleId = titleId;
        this.titleDefault = titleDefault;
        this.icon = icon;
        this.table = table;
        this.groupDefaultValue = groupDefaultValue;
        this.priority = priority;
        this.isHot = isHot;
        this.recommend = recommend;
        this.forCharge = forCharge;
    }

    public int getId() {
        return id;
    }

    public float getGroupDefaultValue() {
        return groupDefaultValue;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return name;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getTitle() {
        // Returns title when set, otherwise the title resolved at construction, which is "" when
        // no title resource was given.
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

    public String getTable() {
        return table;
    }

    public boolean isRemoted() {
        return isRemoted;
    }

    public String getTableUrl() {
        // Remote tables live under the mirror base, read from a system property with a built-in
        // default, at /luts/<groupName>/<table>; a local filter returns table unchanged. With
        // groupName still null, the segment reads "null", so groupName has to be set first.
        return isRemoted ? System.getProperty("base.cdn-mirror.example", "https://cdn-mirror.example") + "/luts/" + groupName + "/" + table : table;
    }

    public String getIconPath() {
        // Local icons resolve into the app's asset folder under groupName, the same asset layout
        // that downloadContent copies tables from.
        return isRemoted ? System.getProperty("base.cdn-mirror.example", "https://cdn-mirror.example") + "/luts/" + groupName + "/" + icon : "file:///android_asset/" + groupName + "/" + icon;
    }


    public boolean isHot() {
        return isHot;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public boolean isForCharge() {
        return forCharge;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setRequestUUID(String requestUUID) {
        this.requestUUID = requestUUID;
    }

    public String getRequestUUID() {
        return requestUUID;
    }

    public void setRemoveLater(boolean removeLater) {
        this.removeLater = removeLater;
    }

    public boolean isRemoveLater() {
        return removeLater;
    }

    @Override
    public int compareTo(LutFilter o) {
        return 0;
    }

    /**
     * Uses the external "Download" files directory when external storage is mounted, otherwise the
     * external cache, and the internal cache as a last resort; each choice appends
     * /luts/<groupName>. For example, groupName "warm" gives <base>/luts/warm.
     */
    public String contentCacheDir(Context context) {
        String dir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
                context.getExternalFilesDir("Download") != null) {
            File file = context.getExternalFilesDir("Download");
            // Null is possible here only if the second getExternalFilesDir call returns null after
            // the first did not.
            if (file != null) {
                dir = file.getPath() + "/luts/" + groupName;
            } else {
                file = context.getExternalCacheDir();
                if (file != null) {
                    dir = file.getPath() + "/luts/" + groupName;
                } else {
                    dir = context.getCacheDir().getPath() + "/luts/" + groupName;
                }
            }
        } else {
            File file = context.getExternalCacheDir();
            if (file != null) {
                dir = file.getPath() + "/luts/" + groupName;
            } else {
                dir = context.getCacheDir().getPath() + "/luts/" + groupName;
            }
        }
        return dir;
    }

    public String contentCacheFile(Context context) {
        // The table name inside the group directory, e.g. <base>/luts/warm/<table>.
        return contentCacheDir(context) + "/" + table;
    }

    /** Copies the bundled table from the assets into the cache file for local filters. */
    public void downloadContent(Context context) {
        // Remote filters are left untouched; this method handles only bundled tables.
        if (!isRemoted) {
            File cacheFile = new File(contentCacheFile(context));
            // An existing cache file counts as downloaded without its contents being checked.
            downloaded = cacheFile.exists();
            if (!downloaded) {
                try {
                    // The parent directories must exist before createNewFile; the result of mkdirs
                    // is ignored, and a missing directory then surfaces through createNewFile.
                    cacheFile.getParentFile().mkdirs();
                    // False means the file already exists; downloaded stays false and nothing is
                    // copied.
                    if(!cacheFile.createNewFile())
                        return;
                    try (InputStream inputStream = context.getAssets().open(groupName + "/" + table);
                         OutputStream outputStream = new FileOutputStream(cacheFile)) {
                        // Copies in 1 KB chunks until read returns -1.
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer,0,length);
                        }
                        downloaded = true;
                    } catch (IOException e) {
                        Log.e(TAG, "" + e.getMessage());
                        // Deleting the partial file matters because the exists() check above would
                        // otherwise treat it as downloaded on the next call.
                        cacheFile.delete();
                    }

                } catch (IOException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }
        }
    }

    public void deleteContent() {

    }

}
