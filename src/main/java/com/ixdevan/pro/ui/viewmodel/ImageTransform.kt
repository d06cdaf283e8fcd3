/*
 * Holds a scale factor and x/y offsets; the defaults leave an image unchanged.
 */
package com.ixdevan.pro.ui.viewmodel

data class ImageTransform(
    val scale: Float = 1f,
    val offsetX: Float = 0f,
    val offsetY: Float = 0f
)
