/*
 * Room access to collages: insert returns the new row id, delete matches by primary key, and the
 * list streams newest first, higher id first on equal times.
 */
package com.ixdevan.pro.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface CollageDao {

    @Insert
    suspend fun insertCollage(collage: CollageEntity): Long

    @Query("SELECT * FROM collages ORDER BY createdAt DESC, id DESC")
    fun getAllCollages(): Flow<List<CollageEntity>>

    @Delete
    suspend fun deleteCollage(collage: CollageEntity)
}
