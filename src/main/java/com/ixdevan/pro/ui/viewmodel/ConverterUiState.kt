/*
 * Immutable snapshot of the converter screen: picked image URIs as strings, operation and output
 * settings, and the progress, success and error flags.
 */
package com.ixdevan.pro.ui.viewmodel

import com.ixdevan.pro.data.model.ImageFormat

data class ConverterUiState(
    val selectedImages: List<String> = emptyList(),
    val operationType: OperationType = OperationType.COMPRESS,
    val quality: Int = 85,
    val targetFormat: ImageFormat = ImageFormat.JPEG,
    val isProcessing: Boolean = false,
    val processingProgress: Int = 0,
    val showSuccess: Boolean = false,
    val errorMessage: String? = null
)
