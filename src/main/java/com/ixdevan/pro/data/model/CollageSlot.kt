package com.ixdevan.pro.data.model

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path

/**
 * Represents a photo slot in a collage layout.
 */
data class CollageSlot(
    val index: Int,
    val bounds: Rect, // Slot area in canvas pixel coordinates
    val clipPath: Path, // Clipping path in actual pixel coordinates
    val imageUri: String? = null,
    val scale: Float = 1f,
    val offset: Offset = Offset.Zero
)
