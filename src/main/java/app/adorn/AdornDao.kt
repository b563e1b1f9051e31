package app.adorn

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.fenvaro.camera.fa.data.Adorn
import com.fenvaro.camera.fa.data.AdornGroup

@Dao
interface AdornDao {
    @Query("SELECT * FROM adorn")
    fun getAllAdorns():List<Adorn>?

    @Query("SELECT * FROM adorn_group")
    fun getAdornGroups():List<AdornGroup>?

    @Transaction
    @Query("SELECT * FROM adorn_group")
    fun getGroupsWithAdorns(): List<AdornGroup>?

    @Query("SELECT * FROM adorn WHERE groupId =:groupId")
    fun getAdornsByGroup(groupId:Long): List<Adorn>?

    @Query("SELECT * FROM adorn WHERE id =:id")
    fun getAdornById(id:Long): Adorn?

    @Query("SELECT title FROM adorn_group WHERE id =:groupId")
    fun getGroupTitle(groupId: Long): String

    /**
     * A row whose primary key already exists throws and the whole insert is rolled back.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertAdorns(vararg  adorns:Adorn)

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertAdornGroups(groups: List<AdornGroup>)

    /**
     * Rows that would break a constraint are skipped silently, and rows matching no primary key
     * are left alone.
     */
    @Update(onConflict = OnConflictStrategy.IGNORE)
    fun updateAdornGroups(groups: List<AdornGroup>)

    @Update(onConflict = OnConflictStrategy.IGNORE)
    fun updateAdorn(adorns: List<Adorn>)

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertAdornList(adorns: List<Adorn>)

    /**
     * Rows are matched by primary key only; other fields are ignored.
     */
    @Delete
    fun deleteAdorns(adorns: List<Adorn>)

    @Delete
    fun deleteAdornGroups(groups: List<AdornGroup>)

}
