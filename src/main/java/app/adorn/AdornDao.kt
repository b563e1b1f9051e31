/*
 * Declares the Room queries and writes for the adorns and adorns_groups tables. Reads filter on
 * the remove_later flag, on group_id or on id, or list groups. Inserts replace rows, updates abort
 * on conflict, and deletes match rows by primary key. All methods are blocking, so callers such as
 * downloadAdorn run them on Dispatchers.IO.
 */
package app.adorn

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.fenvaro.camera.fa.data.Adorn
import com.fenvaro.camera.fa.data.AdornGroup

/**
 * Adorn tables of FaCameraDatabase; AdornDaoImpl runs the statements. The sync marks removed rows
 * with remove_later, updates changed groups through updateAdornGroups and deletes the marked
 * groups through deleteAdornGroups.
 */
@Dao
interface AdornDao {
    @Query("SELECT * FROM adorns WHERE remove_later == 1")
    fun getAdornsMarkedForRemoval(): List<Adorn>

    /**
     * Groups come back highest priority first.
     */
    @Query("SELECT * FROM adorns_groups ORDER BY priority DESC")
    fun getAdornGroups(): List<AdornGroup>

    @Query("SELECT * FROM adorns_groups WHERE remove_later == 1")
    fun getGroupsMarkedForRemoval(): List<AdornGroup>

    @Query("SELECT * FROM adorns WHERE group_id == :id")
    fun getAdornsByGroup(id: Long): List<Adorn>

    @Query("SELECT * FROM adorns WHERE id == :id")
    fun getAdornById(id: Long): Adorn

    /**
     * Returns null when no group has this id.
     */
    @Query("SELECT name FROM adorns_groups WHERE id == :id")
    fun getGroupTitle(id: Long): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAdorns(adorns: List<Adorn>)

    /**
     * Rows are matched by primary key; a constraint conflict aborts the statement and throws.
     */
    @Update(onConflict = OnConflictStrategy.ABORT)
    fun updateAdorn(vararg adorn: Adorn)

    /**
     * A group whose primary key already exists is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertGroups(groups: List<AdornGroup>)

    @Delete
    fun deleteAdornGroups(groups: List<AdornGroup>)

    @Update(onConflict = OnConflictStrategy.ABORT)
    fun updateAdornGroups(groups: List<AdornGroup>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAdornList(adorns: List<Adorn>)

    @Delete
    fun deleteAdorns(adorns: List<Adorn>)
}
