package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The app's shared preferences: the theme choice under "key_theme" (-1 follow the system, 0 light,
 * 1 dark) and the private album's password. Each instance reads the context's default
 * preferences, which the system keeps once per process.
 */
public final class ThemeProvider {
    public static final String KEY_THEME = "key_theme";
    public static final String KEY_PRIVATE_PASSWORD = "key_prefs_private_password";

    private final SharedPreferences sharedPreferences;

    private ThemeProvider(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static ThemeProvider getInstance(Context context) {
        return new ThemeProvider(context);
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    /** The saved theme choice; follows the system until one is picked. */
    public int getThemeMode() {
        return sharedPreferences.getInt(KEY_THEME, -1);
    }

    public String getPrivatePassword() {
        return sharedPreferences.getString(KEY_PRIVATE_PASSWORD, null);
    }
}
