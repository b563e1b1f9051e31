package backgrounds;

import android.content.Context;
import android.preference.PreferenceManager;

import app.background.BackgroundDao;
import app.background.BackgroundDatabase;
import entity.FilterItem;

/**
 * Fills the editor's background database once, on the first start: the built-in background
 * groups (solid colours, gradients, textures) with their pictures under assets
 * editor_background/. Sets prefs_background_loaded_key when done.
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
        for (int i = 0; i < GROUPS.length; i++) {
            dao.insertGroup(new FilterItem(i + 1, GROUPS[i], "editor_background/" + GROUPS[i] + ".png"));
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prefs_background_loaded_key", true).apply();
    }
}
