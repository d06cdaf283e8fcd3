package com.ixdevan.pro.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * A saved collage: the pictures it was made from, its JPEG and its thumbnail.
 */
@Entity(tableName = "collages")
data class CollageEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val name: String,
    val layoutName: String,
    val imageUris: List<String>,
    val finalImagePath: String?,
    val thumbnailPath: String?,
    val createdAt: Date = Date()
)
