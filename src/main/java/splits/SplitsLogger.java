/*
 * Wraps android.util.Log with one fixed tag per instance and formats every message with
 * String.format under Locale.US, so numbers are written the same whatever the device's language.
 */
package splits;

import android.util.Log;

import java.util.Locale;

/**
 * Logs the missing-splits check under one tag, with String.format messages.
 */
public final class SplitsLogger {
    private final String tag;

    public SplitsLogger(String tag) {
        this.tag = tag;
    }

    public void debug(String format, Object... args) {
        // A format with more placeholders than args throws MissingFormatArgumentException instead
        // of logging.
        Log.d(tag, String.format(Locale.US, format, args));
    }

    public void info(String format, Object... args) {
        Log.i(tag, String.format(Locale.US, format, args));
    }

    public void warn(String format, Object... args) {
        Log.w(tag, String.format(Locale.US, format, args));
    }
}
