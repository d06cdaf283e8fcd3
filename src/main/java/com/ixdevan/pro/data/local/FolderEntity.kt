/*
 * Room row for a named folder; id 0 lets Room assign one.
 */
package com.ixdevan.pro.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "folders")
data class FolderEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val name: String
)
