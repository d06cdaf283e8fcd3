/*
 * Room access to image-operation records: insert returns the new row id, updates and deletes match
 * by primary key, and both list reads sort newest first with the higher id first on equal times.
 */
package com.ixdevan.pro.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface ImageOperationDao {

    @Insert
    suspend fun insertOperation(operation: ImageOperationEntity): Long

    @Query("SELECT * FROM image_operations ORDER BY createdAt DESC, id DESC")
    fun getAllOperations(): Flow<List<ImageOperationEntity>>

    /**
     * Same rows and order as the Flow, read once.
     */
    @Query("SELECT * FROM image_operations ORDER BY createdAt DESC, id DESC")
    suspend fun getAllOperationsSync(): List<ImageOperationEntity>

    @Query("SELECT * FROM image_operations WHERE id = :id")
    suspend fun getOperationById(id: Long): ImageOperationEntity?

    @Update
    suspend fun updateOperation(operation: ImageOperationEntity)

    @Delete
    suspend fun deleteOperation(operation: ImageOperationEntity)
}
