package com.ixdevan.pro.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * 图片操作记录实体
 */
@Entity(tableName = "image_operations")
data class ImageOperationEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val type: String,
    val inputPaths: List<String>,
    val outputPaths: List<String>,
    val status: String,
    val progress: Int = 0,
    val createdAt: Date = Date(),
    val completedAt: Date? = null,
    val folderId: Long? = null
)
