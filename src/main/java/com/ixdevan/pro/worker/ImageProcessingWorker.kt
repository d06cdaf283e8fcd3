/*
 * Runs a background batch job that compresses or converts each image in a list of URIs, then
 * records the outcome on a stored operation row. doWork reads its parameters from the input data
 * and reports progress before each item. It collects output paths from the image processor. After
 * the loop it loads the operation by id and saves it as completed with those paths, or as failed
 * if an exception escapes. If no row exists for the id, no update is made.
 */
package com.ixdevan.pro.worker

import android.content.Context
import android.net.Uri
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.ixdevan.pro.data.local.ImageOperationDao
import com.ixdevan.pro.data.local.ImageOperationEntity
import com.ixdevan.pro.data.model.ImageFormat
import com.ixdevan.pro.utils.ImageProcessor
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@HiltWorker
class ImageProcessingWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val imageProcessor: ImageProcessor,
    private val operationDao: ImageOperationDao
) : CoroutineWorker(context, params) {

    /**
     * Keys for the input and progress Data, the accepted operation types, and the status strings
     * written to the stored row.
     */
    companion object {
        const val OPERATION_ID = "operation_id"
        const val OPERATION_TYPE = "operation_type"
        const val INPUT_URIS = "input_uris"
        const val TARGET_FORMAT = "target_format"
        const val QUALITY = "quality"
        const val PROGRESS = "progress"
        const val CURRENT_INDEX = "current_index"
        const val TOTAL_COUNT = "total_count"

        const val TYPE_COMPRESS = "compress"
        const val TYPE_CONVERT = "convert"

        const val STATUS_PROCESSING = "processing"
        const val STATUS_COMPLETED = "completed"
        const val STATUS_FAILED = "failed"
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val operationId = inputData.getLong(OPERATION_ID, -1)
        val operationType = inputData.getString(OPERATION_TYPE) ?: return@withContext Result.failure()
        val inputUrisStrings = inputData.getStringArray(INPUT_URIS)?.toList() ?: emptyList()
        val targetFormatString = inputData.getString(TARGET_FORMAT)
        // Quality falls back to 95 when the caller supplies none.
        val quality = inputData.getInt(QUALITY, 95)

        // An id of -1 means the key was absent; with no id or no URIs there is nothing to record,
        // so the job fails without touching the database.
        if (operationId == -1L || inputUrisStrings.isEmpty()) {
            return@withContext Result.failure()
        }

        val outputPaths = mutableListOf<String>()
        val outputUris = mutableListOf<String>()

        try {
            val total = inputUrisStrings.size
            // Progress uses integer division and counts from 1, so with 3 URIs the reports are 33,
            // 66 and 100.
            inputUrisStrings.forEachIndexed { index, uriString ->
                val uri = Uri.parse(uriString)

                // Set progress
                setProgress(
                    Data.Builder()
                        .putInt(PROGRESS, (index + 1) * 100 / total)
                        .putInt(CURRENT_INDEX, index + 1)
                        .putInt(TOTAL_COUNT, total)
                        .build()
                )

                // A type matching neither branch processes nothing, yet the operation is still
                // marked completed below.
                when (operationType) {
                    TYPE_COMPRESS -> {
                        val result = imageProcessor.compressImage(uri, quality)
                        // An unsuccessful item adds no output and does not stop the loop, so
                        // outputPaths can be shorter than the input list.
                        if (result.success) {
                            result.outputPath?.let { outputPaths.add(it) }
                            result.outputUri?.let { outputUris.add(it.toString()) }
                        }
                    }
                    TYPE_CONVERT -> {
                        // A missing format skips just this item, as return@forEachIndexed acts
                        // like continue; an unknown name makes valueOf throw, which the catch
                        // turns into a failed operation.
                        val format = ImageFormat.valueOf(targetFormatString ?: return@forEachIndexed)
                        val result = imageProcessor.convertImage(uri, format, quality)
                        if (result.success) {
                            result.outputPath?.let { outputPaths.add(it) }
                            result.outputUri?.let { outputUris.add(it.toString()) }
                        }
                    }
                }
            }

            // Update operation as completed
            val operation = operationDao.getOperationById(operationId)
            if (operation != null) {
                // copy keeps the row's other fields and replaces only status, completion time,
                // progress and output paths.
                operationDao.updateOperation(
                    operation.copy(
                        status = STATUS_COMPLETED,
                        completedAt = Date(),
                        progress = 100,
                        outputPaths = outputPaths
                    )
                )
            }

            Result.success()
        } catch (e: Exception) {
            // Update operation as failed
            val operation = operationDao.getOperationById(operationId)
            // Outputs produced before the exception are not saved, and progress is reset to 0.
            if (operation != null) {
                operationDao.updateOperation(
                    operation.copy(status = STATUS_FAILED, progress = 0)
                )
            }

            Result.failure()
        }
    }
}
