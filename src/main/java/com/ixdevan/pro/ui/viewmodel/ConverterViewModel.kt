/*
 * Keeps the converter screen's state in one state flow, and every setter replaces it with an
 * updated copy. startProcessing first records a new operation row through the DAO to get its id.
 * It then queues a one-time background worker keyed by that id, with the chosen settings as input.
 * It watches that work's status and writes running progress, success and failure back into the
 * state.
 */
package com.ixdevan.pro.ui.viewmodel

import android.net.Uri
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.ixdevan.pro.data.local.ImageOperationDao
import com.ixdevan.pro.data.local.ImageOperationEntity
import com.ixdevan.pro.data.model.ImageFormat
import com.ixdevan.pro.worker.ImageProcessingWorker
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ConverterViewModel @Inject constructor(
    private val workManager: WorkManager,
    private val operationDao: ImageOperationDao
) : ViewModel() {

    private val _uiState = MutableStateFlow(ConverterUiState())
    val uiState: StateFlow<ConverterUiState> = _uiState.asStateFlow()

    /**
     * Appends rather than replaces, so picking the same image twice lists it twice.
     */
    fun addImages(uris: List<Uri>) {
        _uiState.update {
            it.copy(selectedImages = it.selectedImages + uris.map { uri -> uri.toString() })
        }
    }

    fun removeImage(index: Int) {
        _uiState.update {
            val newList = it.selectedImages.toMutableList()
            // An out-of-range index is ignored and the list stays as it was.
            if (index in newList.indices) {
                newList.removeAt(index)
            }
            it.copy(selectedImages = newList)
        }
    }

    /**
     * There is no range check; the value is passed unchanged to the worker as QUALITY.
     */
    fun setQuality(quality: Int) {
        _uiState.update { it.copy(quality = quality) }
    }

    fun setTargetFormat(format: ImageFormat) {
        _uiState.update { it.copy(targetFormat = format) }
    }

    fun setOperationType(type: OperationType) {
        _uiState.update { it.copy(operationType = type) }
    }

    fun startProcessing() {
        // The snapshot is read once, so changes made while the job is being set up do not reach
        // this run; with no images nothing starts.
        val state = _uiState.value
        if (state.selectedImages.isEmpty()) return

        viewModelScope.launch {
            // Resets progress and clears any earlier error before the database row is written.
            _uiState.update { it.copy(isProcessing = true, processingProgress = 0, errorMessage = null) }

            // New operation with no outputs yet, status "processing" and zero progress
            val operation = ImageOperationEntity(
                0L,
                state.operationType.name.lowercase(),
                state.selectedImages,
                emptyList(),
                ImageProcessingWorker.STATUS_PROCESSING,
                0
            )
            // The DAO returns the new row's id, which is used in the unique work name and the tag
            // and is passed to the worker as OPERATION_ID.
            val operationId = operationDao.insertOperation(operation)

            val inputData = Data.Builder()
                .putLong(ImageProcessingWorker.OPERATION_ID, operationId)
                .putStringArray(ImageProcessingWorker.INPUT_URIS, state.selectedImages.toTypedArray())
                .putString(ImageProcessingWorker.OPERATION_TYPE, state.operationType.name.lowercase())
                .putString(ImageProcessingWorker.TARGET_FORMAT, state.targetFormat.name)
                .putInt(ImageProcessingWorker.QUALITY, state.quality)
                .build()

            val workRequest = OneTimeWorkRequest.Builder(ImageProcessingWorker::class.java)
                .setInputData(inputData)
                .addTag("image_processing_$operationId")
                .build()

            // Work is unique per operation id; REPLACE cancels any earlier work queued under the
            // same name.
            workManager.enqueueUniqueWork(
                "process_$operationId",
                ExistingWorkPolicy.REPLACE,
                workRequest
            )

            val workLiveData = workManager.getWorkInfoByIdLiveData(workRequest.id)
            // lateinit lets the observer refer to itself, so it can unregister from inside its own
            // callback.
            lateinit var observer: Observer<WorkInfo?>
            observer = Observer { workInfo ->
                when (workInfo?.state) {
                    WorkInfo.State.SUCCEEDED -> {
                        // clearSelection also sets showSuccess to false, so it must run before the
                        // update that sets it true; the reverse order would hide the success flag.
                        clearSelection()
                        _uiState.update { it.copy(isProcessing = false, processingProgress = 100, showSuccess = true) }
                    }
                    // Only a generic message is shown; the worker's output data is not read.
                    WorkInfo.State.FAILED -> {
                        _uiState.update {
                            it.copy(isProcessing = false, errorMessage = "Processing failed")
                        }
                    }
                    WorkInfo.State.RUNNING -> {
                        // Progress reads as 0 until the worker reports a value.
                        val progress = workInfo.progress.getInt(ImageProcessingWorker.PROGRESS, 0)
                        _uiState.update { it.copy(processingProgress = progress) }
                    }
                    else -> {}
                }
                // A finished run sends no further update, so its observer is removed.
                if (workInfo?.state?.isFinished == true) workLiveData.removeObserver(observer)
            }
            // observeForever has no lifecycle owner, so the observer is removed by hand, both when
            // the work finishes and when the view model is cleared.
            workLiveData.observeForever(observer)
            // A run still going when the view model is cleared no longer updates it.
            addCloseable { workLiveData.removeObserver(observer) }
        }
    }

    /**
     * Resets the list and every run flag but keeps the operation type, quality and format.
     */
    fun clearSelection() {
        _uiState.update {
            it.copy(
                selectedImages = emptyList(),
                isProcessing = false,
                processingProgress = 0,
                showSuccess = false,
                errorMessage = null
            )
        }
    }

    /**
     * Hides the success flag without touching the rest of the state.
     */
    fun dismissSuccess() {
        _uiState.update { it.copy(showSuccess = false) }
    }
}
