/*
 * Opens the Room database "photo-editor-db" as EditorDatabase with three migrations and hands out
 * its BackgroundDao. When needed, it creates a shared instance from PhotoEditor.appContext.
 * Migration 1 to 2 adds sticker columns and creates the Background and BackgroundGroup tables.
 * Migrations 1 to 3 and 2 to 3 drop the sticker tables, so a version 1 file reaches version 3
 * through MIGRATION_1_3 in a single step.
 */
package app.background;

import android.content.Context;

import app.text.TextFormatter;

import com.fenvaro.lib.photos.editor.PhotoEditor;
import com.fenvaro.lib.photos.editor.data.EditorDatabase;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class BackgroundDatabase {

    /**
     * Static instance shared with BackgroundViewModel, which also creates it when null; neither
     * creation path takes a lock.
     */
    public static BackgroundDatabase instance;
    public EditorDatabase database;

    public BackgroundDatabase(Context context) {
        // The application context keeps the database from holding on to an Activity.
        RoomDatabase.Builder<EditorDatabase> builder = Room.databaseBuilder(
                context.getApplicationContext(),
                EditorDatabase.class, "photo-editor-db"
        );
        builder.addMigrations(MIGRATION_1_2);
        builder.addMigrations(MIGRATION_1_3, MIGRATION_2_3);
        database = builder.build();
    }

    /**
     * Returns this object's DAO; the else branch hands the call to the shared instance, creating
     * it first from PhotoEditor.appContext when it is null.
     */
    public BackgroundDao getDao() {
        if (database != null) {
            return database.backgroundDao();
        } else {
            Context cxt = PhotoEditor.appContext;
            if (instance == null && cxt != null) {
                instance = new BackgroundDatabase(cxt);
            }
            return instance.getDao();
        }
    }

    public final static Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // New NOT NULL columns carry a DEFAULT because SQLite requires one to add such a
            // column to a table with rows; existing stickers get downloaded = 1 and counts of 0.
            TextFormatter.execAll(database,
                    "ALTER TABLE StickerGroup ADD COLUMN netType INTEGER NOT NULL DEFAULT 0",
                    "ALTER TABLE StickerGroup ADD COLUMN iconUrl TEXT",
                    "ALTER TABLE StickerGroup ADD COLUMN count INTEGER NOT NULL DEFAULT 0",
                    "ALTER TABLE StickerGroup ADD COLUMN downloadCount INTEGER NOT NULL DEFAULT 0"
            );
            TextFormatter.execAll(database,
                    "ALTER TABLE StickerGroup ADD COLUMN downloaded INTEGER NOT NULL DEFAULT 1",
                    "ALTER TABLE StickerGroup ADD COLUMN payment INTEGER NOT NULL DEFAULT 0",
                    "ALTER TABLE StickerGroup ADD COLUMN paid INTEGER NOT NULL DEFAULT 0",
                    "ALTER TABLE StickerGroup ADD COLUMN versionCode Text");
            TextFormatter.execAll(database,
                    "ALTER TABLE Sticker ADD COLUMN iconUrl TEXT",
                    "ALTER TABLE Sticker ADD COLUMN highResUrl TEXT",
                    "ALTER TABLE Sticker ADD COLUMN netType INTEGER NOT NULL DEFAULT 0",
                    "ALTER TABLE Sticker ADD COLUMN downloaded INTEGER NOT NULL DEFAULT 1");

            database.execSQL("ALTER TABLE Sticker ADD COLUMN versionCode Text");

            // IF NOT EXISTS lets the step run on a file that already has the table; these columns
            // match the ones BackgroundDaoImpl binds and reads.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'Background' "
                    + "('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, "
                    + "'name' TEXT,"
                    + "'icon' TEXT,"
                    + "'highRes' TEXT,"
                    + "'groupName' TEXT,"
                    + "'type' TEXT,"
                    + "'localPath' TEXT)");

            database.execSQL("CREATE TABLE IF NOT EXISTS 'BackgroundGroup' "
                    + "('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, "
                    + "'name' TEXT,"
                    + "'icon' TEXT)");
        }
    };

    public final static Migration MIGRATION_1_3 = new Migration(1, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Goes straight from 1 to 3: the sticker tables are dropped instead of altered, then
            // the two background tables are created.
            TextFormatter.execAll(database,
                    "DROP TABLE Sticker",
                    "DROP TABLE StickerGroup",
                    "CREATE TABLE IF NOT EXISTS 'Background' "
                            + "('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, "
                            + "'name' TEXT,"
                            + "'icon' TEXT,"
                            + "'highRes' TEXT,"
                            + "'groupName' TEXT,"
                            + "'type' TEXT,"
                            + "'localPath' TEXT)",
                    "CREATE TABLE IF NOT EXISTS 'BackgroundGroup' "
                            + "('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, "
                            + "'name' TEXT,"
                            + "'icon' TEXT)"
            );
        }
    };

    public final static Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Only the drops are needed here, since MIGRATION_1_2 already created both background
            // tables.
            database.execSQL("DROP TABLE Sticker");
            database.execSQL("DROP TABLE StickerGroup");
        }
    };
}
