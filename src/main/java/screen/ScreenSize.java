package screen;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.HashMap;

/**
 * The process-wide screen size and the remote "summary" strings that DownloadStringRunnable
 * parses. width and height stay 0 until the first getInstance (or a caller) fills them.
 */
public final class ScreenSize {
    public static Context appContext;
    public static int width;
    public static int height;
    /** summary, summary1, summary2, ... from the downloaded strings.xml. */
    public static final HashMap<String, String> stringMap = new HashMap<>();

    private static ScreenSize instance;

    private ScreenSize() {
    }

    public static synchronized ScreenSize getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenSize();
        }
        appContext = context.getApplicationContext();
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        return instance;
    }
}
