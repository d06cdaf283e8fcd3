/*
 * Builds one observable state for the studio screen from the collage, folder and image-operation
 * tables. The init block combines the three DAO streams and rebuilds the whole state each time any
 * of them emits. Tab selection and deletions either update the same StateFlow or launch DAO writes
 * in viewModelScope. Only the selected tab is carried over when the state is rebuilt; everything
 * else comes from the latest database values.
 */
package com.ixdevan.pro.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixdevan.pro.data.local.CollageDao
import com.ixdevan.pro.data.local.CollageEntity
import com.ixdevan.pro.data.local.FolderDao
import com.ixdevan.pro.data.local.ImageOperationDao
import com.ixdevan.pro.worker.ImageProcessingWorker
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class StudioViewModel @Inject constructor(
    private val collageDao: CollageDao,
    private val folderDao: FolderDao,
    private val operationDao: ImageOperationDao
) : ViewModel() {

    /**
     * All changes go through update, so the collector and UI calls cannot overwrite each other's
     * fields.
     */
    private val _uiState = MutableStateFlow(StudioUiState())
    val uiState: StateFlow<StudioUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // combine emits nothing until each of the three flows has emitted once, so the initial
            // state stays in place until then.
            combine(
                collageDao.getAllCollages(),
                folderDao.getAllFolders(),
                operationDao.getAllOperations()
            ) { collages, folders, operations ->
                val compressed = operations
                    .filter { it.type == ImageProcessingWorker.TYPE_COMPRESS && it.status == ImageProcessingWorker.STATUS_COMPLETED }
                    .flatMap { it.outputPaths }
                // As with compressed, pending or failed operations are skipped, and each completed
                // one adds all of its output paths.
                val converted = operations
                    .filter { it.type == ImageProcessingWorker.TYPE_CONVERT && it.status == ImageProcessingWorker.STATUS_COMPLETED }
                    .flatMap { it.outputPaths }

                // recentOperations keeps the first 20 operations in the order the DAO returns
                // them, or fewer if fewer exist.
                StudioUiState(
                    collages = collages,
                    folders = folders,
                    compressedImages = compressed,
                    convertedImages = converted,
                    recentOperations = operations.take(20),
                    isLoading = false
                )
            }.collect { newState ->
                // Keep the currently selected tab when new data arrives
                _uiState.update { newState.copy(selectedTab = it.selectedTab) }
            }
        }
    }

    fun selectTab(tab: StudioTab) {
        _uiState.update { it.copy(selectedTab = tab) }
    }

    fun refreshData() {
        // isLoading is set here and cleared by the launched coroutine, with no DAO call in
        // between.
        _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = false) }
        }
    }

    fun deleteOperation(operationId: Long) {
        viewModelScope.launch {
            // An unknown id returns null, and nothing is deleted.
            val op = operationDao.getOperationById(operationId)
            op?.let {
                operationDao.deleteOperation(it)
            }
        }
    }

    fun deleteCollage(collage: CollageEntity) {
        viewModelScope.launch {
            collageDao.deleteCollage(collage)
        }
    }

    fun deleteImage(imagePath: String) {
        viewModelScope.launch {
            // Any operation that lists this path is deleted as a whole, including its other
            // outputs.
            val operations = operationDao.getAllOperationsSync()
            operations.forEach { op ->
                if (op.outputPaths.contains(imagePath)) {
                    operationDao.deleteOperation(op)
                }
            }
            // Try to delete the actual file too
            try {
                // File.delete returns false for a missing file and that result is ignored; only
                // thrown exceptions reach the catch.
                File(imagePath).delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
