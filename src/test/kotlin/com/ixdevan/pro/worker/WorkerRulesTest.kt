/*
 * Runs ImageProcessingWorker directly against an in-memory Room database to check how it handles
 * missing input, an unknown target format and an unreadable picture. `work` builds
 * WorkerParameters by hand from key/value pairs and the app graph's worker factory, then calls
 * doWork under runBlocking. Every progress update is recorded in `progress`. Operation rows are
 * inserted as "processing" first, and their stored status is read back after each run.
 */
package com.ixdevan.pro.worker

import android.content.Context
import android.graphics.Color
import androidx.concurrent.futures.ResolvableFuture
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.ixdevan.pro.IxdeVanApplication
import com.ixdevan.pro.data.local.AppDatabase
import com.ixdevan.pro.data.local.ImageOperationEntity
import com.ixdevan.pro.solidPicture
import com.ixdevan.pro.utils.ImageProcessor
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorkerRulesTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A separate in-memory database, so these rows never touch the app's own data. It is closed
     * after each test.
     */
    private val database = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()
    private val operations = database.imageOperationDao()
    /**
     * Each progress update appends its PROGRESS value, or -1 if the key is absent, in the order
     * the updates arrive.
     */
    private val progress = mutableListOf<Int>()

    @After
    fun close() = database.close()

    /**
     * An already completed future, so progress and foreground updates return straight away.
     */
    private fun done() = ResolvableFuture.create<Void>().apply { set(null) }

    /**
     * Input data is built from the pairs, and arrays are stored as array values. The worker comes
     * from ImageProcessingWorker_Factory.newInstance with a real ImageProcessor and the in-memory
     * DAO.
     */
    private fun work(vararg pairs: Pair<String, Any?>): ListenableWorker.Result {
        val executor = Executors.newSingleThreadExecutor()
        val params = WorkerParameters(
            UUID.randomUUID(), Data.Builder().putAll(mapOf(*pairs)).build(), emptyList(),
            WorkerParameters.RuntimeExtras(), 1, 0, executor, Dispatchers.Default, WorkManagerTaskExecutor(executor),
            (context as IxdeVanApplication).graph.workerFactory(),
            { _, _, data -> progress += data.getInt(ImageProcessingWorker.PROGRESS, -1); done() },
            { _, _, _ -> done() }
        )
        val worker = ImageProcessingWorker_Factory.newInstance(context, params, ImageProcessor(context), operations)
        return runBlocking { worker.doWork() }
    }

    /**
     * Returns the id of the new row. That id is passed as OPERATION_ID.
     */
    private fun newOperation(type: String) = runBlocking {
        operations.insertOperation(ImageOperationEntity(type = type, inputPaths = emptyList(), outputPaths = emptyList(), status = "processing"))
    }

    /**
     * Fails the test with an exception if the row is missing.
     */
    private fun status(id: Long) = runBlocking { operations.getOperationById(id)!! }

    @Test
    fun failsWithoutIdOrInputsAndMarksAnUnknownFormatFailed() {
        val picture = solidPicture(context, Color.RED, "red").toString()
        val failure = ListenableWorker.Result.failure()
        // Without an operation id the run fails.
        assertEquals(failure, work(ImageProcessingWorker.OPERATION_TYPE to "compress", ImageProcessingWorker.INPUT_URIS to arrayOf(picture)))

        val id = newOperation("convert")
        assertEquals(failure, work(ImageProcessingWorker.OPERATION_ID to id, ImageProcessingWorker.OPERATION_TYPE to "convert"))
        // An id with no inputs fails too, but the row stays "processing".
        assertEquals("processing", status(id).status)

        assertEquals(failure, work(
            ImageProcessingWorker.OPERATION_ID to id, ImageProcessingWorker.OPERATION_TYPE to "convert",
            ImageProcessingWorker.INPUT_URIS to arrayOf(picture), ImageProcessingWorker.TARGET_FORMAT to "TIFF"
        ))
        // An unknown target format fails the run and marks the row "failed".
        assertEquals("failed", status(id).status)
    }

    @Test
    fun unreadablePictureIsLeftOutAndProgressCountsEachPicture() {
        val id = newOperation("compress")
        val inputs = arrayOf(
            solidPicture(context, Color.RED, "a").toString(),
            "file:///nowhere/missing.png",
            solidPicture(context, Color.BLUE, "b").toString()
        )
        val result = work(
            ImageProcessingWorker.OPERATION_ID to id, ImageProcessingWorker.OPERATION_TYPE to "compress",
            ImageProcessingWorker.INPUT_URIS to inputs, ImageProcessingWorker.QUALITY to 50
        )
        assertEquals(ListenableWorker.Result.success(), result)
        // One update per input, unreadable one included: 100 / 3 = 33 and 200 / 3 = 66 in integer
        // division, then 100.
        assertEquals(listOf(33, 66, 100), progress)
        val done = status(id)
        assertEquals("completed", done.status)
        assertEquals(100, done.progress)
        // The missing file gives no output, so only two JPEG files are written.
        assertEquals(2, done.outputPaths.size)
        done.outputPaths.forEach { assertEquals("jpg", File(it).extension) }
    }
}
