package backgrounds;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import app.background.BackgroundDao;
import app.background.BackgroundDatabase;
import app.sticker.database.DownloadDbManager;
import app.sticker.database.StickerDaoImpl;
import entity.Background;
import entity.FilterItem;
import model.BackgroundItem;

/**
 * Fills the editor's background database once, on the first start: the built-in background
 * groups (solid colours, gradients, textures) with their pictures under assets
 * editor_background/. The same pictures are the free background panel's built-in ones (rows of
 * FreeSticker with freeType 0, ids below 0 so that the shop's catalogue keeps its own). Sets
 * prefs_background_loaded_key when done.
 */
public class BackgroundLoader implements Runnable {
    public static final String[] GROUPS = {"color", "gradient", "texture"};

    public final Context context;
    public final Object owner;
    public boolean started;

    public BackgroundLoader(Context context, Object owner) {
        this.context = context.getApplicationContext();
        this.owner = owner;
    }

    @Override
    public void run() {
        if (BackgroundDatabase.instance == null) {
            BackgroundDatabase.instance = new BackgroundDatabase(context);
        }
        BackgroundDao dao = BackgroundDatabase.instance.getDao();
        int id = 1;
        for (int i = 0; i < GROUPS.length; i++) {
            dao.insertGroup(new FilterItem(i + 1, GROUPS[i], "file:///android_asset/editor_background/" + GROUPS[i] + ".png"));
            // The pictures are copied out of the assets, so that they load by file path like downloaded ones.
            File dir = new File(context.getFilesDir(), "editor_background/" + GROUPS[i]);
            try {
                String[] names = context.getAssets().list("editor_background/" + GROUPS[i]);
                Arrays.sort(names);
                dir.mkdirs();
                for (String name : names) {
                    String asset = "editor_background/" + GROUPS[i] + "/" + name;
                    File file = new File(dir, name);
                    try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    }
                    BackgroundItem free = new BackgroundItem(-id, "free_background", "file:///android_asset/" + asset);
                    free.localPath = file.getAbsolutePath();
                    free.groupName = GROUPS[i];
                    free.downloaded = true;
                    free.freeType = 0;
                    free.downloadState = 2;
                    free.position = id;
                    DownloadDbManager.getInstance(context).database.getOpenHelper().getWritableDatabase()
                            .insert("FreeSticker", SQLiteDatabase.CONFLICT_REPLACE, StickerDaoImpl.values(free));
                    dao.insertBackground(new Background(id++, GROUPS[i] + "_" + name.replace(".png", ""),
                            "file:///android_asset/" + asset, file.getAbsolutePath(), GROUPS[i], "background", file.getAbsolutePath()));
                }
            } catch (IOException e) {
                Log.e("BackgroundLoader", GROUPS[i] + ": " + e.getMessage());
                return;
            }
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prefs_background_loaded_key", true).apply();
    }
}
