/*
 * Exercises the Room DAOs on an in-memory database: conversion of lists and dates, update by id,
 * newest-first order in the listing queries and their flows, deletion, and lookup of an unknown
 * id. JUnit builds a new test instance for each test, so every test gets a fresh empty database,
 * which is closed afterwards.
 */
package com.ixdevan.pro.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.ixdevan.pro.data.local.AppDatabase
import com.ixdevan.pro.data.local.CollageEntity
import com.ixdevan.pro.data.local.ImageOperationEntity
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    private val database = Room.inMemoryDatabaseBuilder(
        ApplicationProvider.getApplicationContext(), AppDatabase::class.java
    ).build()
    private val collages = database.collageDao()
    private val operations = database.imageOperationDao()

    @After
    fun close() = database.close()

    private fun operation(type: String, at: Long) =
        ImageOperationEntity(type = type, inputPaths = listOf("content://a,b", "file:///c"), outputPaths = emptyList(),
            status = "processing", createdAt = Date(at))

    @Test
    fun listsAndDatesSurviveAWriteAndARead() = runBlocking {
        val id = operations.insertOperation(operation("convert", 1_000))
        val stored = operations.getOperationById(id)!!
        assertEquals(listOf("content://a,b", "file:///c"), stored.inputPaths)
        assertEquals(Date(1_000), stored.createdAt)
        assertNull(stored.completedAt)

        // The copy keeps the stored id, which is what the update matches on.
        operations.updateOperation(stored.copy(outputPaths = listOf("/x.jpg"), completedAt = Date(2_000)))
        val updated = operations.getOperationById(id)!!
        assertEquals(listOf("/x.jpg"), updated.outputPaths)
        assertEquals(Date(2_000), updated.completedAt)
    }

    @Test
    fun flowsListNewestFirstAndFollowChanges() = runBlocking {
        val old = CollageEntity(name = "old", layoutName = "Hexagon", imageUris = listOf("u"),
            finalImagePath = null, thumbnailPath = null, createdAt = Date(1_000))
        val oldId = collages.insertCollage(old)
        collages.insertCollage(old.copy(name = "new", createdAt = Date(5_000)))
        assertEquals(listOf("new", "old"), collages.getAllCollages().first().map { it.name })
        // Delete matches on the primary key, and the entity passed to insert doesn't carry the new
        // id, so the id is copied in.
        collages.deleteCollage(old.copy(id = oldId))
        assertEquals(listOf("new"), collages.getAllCollages().first().map { it.name })

        operations.insertOperation(operation("compress", 1_000))
        operations.insertOperation(operation("convert", 3_000))
        // createdAt 3000 is newer than 1000, so "convert" comes first in both the flow and the
        // plain list.
        assertEquals(listOf("convert", "compress"), operations.getAllOperations().first().map { it.type })
        assertEquals(listOf("convert", "compress"), operations.getAllOperationsSync().map { it.type })
        // In newest-first order the last entry is the oldest, "compress".
        operations.deleteOperation(operations.getAllOperationsSync().last())
        assertEquals(listOf("convert"), operations.getAllOperations().first().map { it.type })
    }

    @Test
    fun unknownIdReadsAsNull() = runBlocking {
        assertNull(operations.getOperationById(42))
    }
}
