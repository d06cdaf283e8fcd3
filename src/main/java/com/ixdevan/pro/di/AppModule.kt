/*
 * Declares how the shared services are made: the Room database, the image processor and
 * WorkManager are single instances built from the application context, while each DAO is fetched
 * from the database on request. AppGraph calls these same functions directly.
 */
package com.ixdevan.pro.di

import android.content.Context
import androidx.room.Room
import androidx.work.WorkManager
import com.ixdevan.pro.data.local.AppDatabase
import com.ixdevan.pro.data.local.CollageDao
import com.ixdevan.pro.data.local.FolderDao
import com.ixdevan.pro.data.local.ImageOperationDao
import com.ixdevan.pro.utils.ImageProcessor
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * Every DAO comes from this one database, stored under the file name given here.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "ixdevan_pro.db").build()

    @Provides
    fun provideCollageDao(database: AppDatabase): CollageDao = database.collageDao()

    @Provides
    fun provideFolderDao(database: AppDatabase): FolderDao = database.folderDao()

    @Provides
    fun provideImageOperationDao(database: AppDatabase): ImageOperationDao = database.imageOperationDao()

    @Provides
    @Singleton
    fun provideImageProcessor(@ApplicationContext context: Context): ImageProcessor = ImageProcessor(context)

    /**
     * WorkManager.getInstance returns the process-wide instance.
     */
    @Provides
    @Singleton
    fun provideWorkManager(@ApplicationContext context: Context): WorkManager = WorkManager.getInstance(context)
}
