/*
 * Streams every folder sorted by name, re-emitting whenever the table changes.
 */
package com.ixdevan.pro.data.local

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface FolderDao {

    @Query("SELECT * FROM folders ORDER BY name")
    fun getAllFolders(): Flow<List<FolderEntity>>
}
