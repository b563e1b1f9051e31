/*
 * Acts as a property delegate on Context that builds FaCameraDatabase on first read and hands back
 * the same instance afterwards.
 */
package app.adorn

import android.content.Context
import androidx.room.Room
import com.fenvaro.camera.fa.data.FaCameraDatabase
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class AdornDatabaseProvider : ReadOnlyProperty<Context, FaCameraDatabase> {

    /**
     * Volatile, so a thread passing the unlocked null check sees a fully built instance.
     */
    @Volatile
    private var database: FaCameraDatabase? = null

    private val lock = Any()

    // Builds the database once, guarded by double-checked locking
    override fun getValue(thisRef: Context, property: KProperty<*>): FaCameraDatabase {
        return database ?: synchronized(lock) {
            if (database == null) {
                // Uses the application context, so the database never holds the calling Activity.
                database = Room.databaseBuilder(
                    thisRef.applicationContext,
                    FaCameraDatabase::class.java,
                    "database-facamera"
                )
                    .build()
            }
            database
        }!!
    }
}
