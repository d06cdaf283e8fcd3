/*
 * Bundles the selected tab, collages, folders, compressed and converted image strings, and recent
 * operations into one immutable value. Its defaults are the COLLAGES tab, empty lists and
 * isLoading set to true.
 */
package com.ixdevan.pro.ui.viewmodel

import com.ixdevan.pro.data.local.CollageEntity
import com.ixdevan.pro.data.local.FolderEntity
import com.ixdevan.pro.data.local.ImageOperationEntity

data class StudioUiState(
    val selectedTab: StudioTab = StudioTab.COLLAGES,
    val collages: List<CollageEntity> = emptyList(),
    val folders: List<FolderEntity> = emptyList(),
    val compressedImages: List<String> = emptyList(),
    val convertedImages: List<String> = emptyList(),
    val recentOperations: List<ImageOperationEntity> = emptyList(),
    val isLoading: Boolean = true
)
