package app.text;

import android.widget.TextView;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Small text helpers: a seek bar's value label, and the statements of a database migration.
 */
public final class TextFormatter {
    private TextFormatter() {
    }

    /** Shows value followed by suffix, built in the given builder. */
    public static void setText(StringBuilder builder, int value, String suffix, TextView view) {
        builder.append(value).append(suffix);
        view.setText(builder.toString());
    }

    /** Runs the statements in order. */
    public static void execAll(SupportSQLiteDatabase database, String... statements) {
        for (String statement : statements) {
            database.execSQL(statement);
        }
    }
}
