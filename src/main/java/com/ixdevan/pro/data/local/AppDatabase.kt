/*
 * Room database holding the collage, folder and image-operation tables, with Converters mapping
 * list and date columns; each abstract getter hands out one table's queries.
 */
package com.ixdevan.pro.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [CollageEntity::class, FolderEntity::class, ImageOperationEntity::class],
    version = 1,
    exportSchema = false
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun collageDao(): CollageDao

    abstract fun folderDao(): FolderDao

    abstract fun imageOperationDao(): ImageOperationDao
}
