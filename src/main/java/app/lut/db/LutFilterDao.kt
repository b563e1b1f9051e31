/*
 * Room DAO for the LUT tables: groups ordered by priority, filter lookups by group or by id, the
 * rows flagged remove_later, and bulk insert, update and delete of groups and filters.
 */
package app.lut.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.fenvaro.photos.lutres.LutFilter
import com.fenvaro.photos.lutres.LutFilterGroup

/**
 * LUT tables of FaCameraDatabase; LutFilterDaoImpl runs the statements.
 */
@Dao
interface LutFilterDao {
    /**
     * Highest priority comes first; groups with equal priority come back in no defined order.
     */
    @Query("SELECT * FROM lut_filter_groups ORDER BY priority DESC")
    fun getGroups(): List<LutFilterGroup>

    /**
     * SQLite treats == the same as =.
     */
    @Query("SELECT * FROM lut_filters WHERE group_id == :groupId")
    fun getFiltersByGroup(groupId: Int): List<LutFilter>

    @Query("SELECT * FROM lut_filters WHERE id = :id")
    fun getFilter(id: Int): LutFilter?

    @Query("SELECT name FROM lut_filter_groups WHERE id = :id")
    fun getGroupName(id: Int): String?

    @Query("SELECT * FROM lut_filter_groups WHERE remove_later == 1")
    fun getRemovedGroups(): List<LutFilterGroup>

    @Query("SELECT * FROM lut_filters WHERE remove_later == 1")
    fun getRemovedFilters(): List<LutFilter>

    /**
     * REPLACE deletes any row with the same primary key before inserting, so re-inserting a group
     * overwrites the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertGroups(groups: List<LutFilterGroup>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFilters(filters: List<LutFilter>)

    @Update
    fun updateGroups(groups: List<LutFilterGroup>)

    @Update
    fun updateFilters(filters: List<LutFilter>)

    @Update
    fun updateFilterArray(vararg filters: LutFilter)

    @Delete
    fun deleteGroups(groups: List<LutFilterGroup>)

    @Delete
    fun deleteFilters(filters: List<LutFilter>)
}
