package com.ixdevan.pro.ui.viewmodel

import com.ixdevan.pro.data.model.CollageLayout

/**
 * images stays empty until a layout is chosen; then it holds one entry per slot, null where the
 * slot has no picture. adjustingSlot is -1 while no slot is being adjusted.
 */
data class CollageUiState(
    val selectedLayout: CollageLayout = CollageLayout.Grid2x2,
    val images: List<String?> = emptyList(),
    val imageTransforms: List<ImageTransform> = emptyList(),
    val showLayoutPicker: Boolean = false,
    val isSaving: Boolean = false,
    val saveSuccess: Boolean = false,
    val error: String? = null,
    val showImageAdjuster: Boolean = false,
    val adjustingSlot: Int = -1
)
