/*
 * Keeps the collage editor's state in one StateFlow and turns it into saved output. Choosing a
 * layout sizes the per-slot image and transform lists, and the slot and transform editors replace
 * copies of those lists, all through update. saveCollage reads one snapshot of that state, renders
 * the full image through CollageEngine, builds a grid thumbnail on the IO dispatcher and stores
 * both paths through CollageDao. The flow sets the picker, adjuster, success and error fields, and
 * the UI clears them with the matching hide, dismiss and clear calls.
 */
package com.ixdevan.pro.ui.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coil.ImageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.ixdevan.pro.data.local.CollageDao
import com.ixdevan.pro.data.local.CollageEntity
import com.ixdevan.pro.data.model.CollageEngine
import com.ixdevan.pro.data.model.CollageLayout
import com.ixdevan.pro.data.model.CollageSlot
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class CollageViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val collageDao: CollageDao
) : ViewModel() {

    /**
     * Every writer goes through update, which retries its lambda until the swap succeeds, so edits
     * made from different coroutines are not lost.
     */
    private val _uiState = MutableStateFlow(CollageUiState())
    val uiState: StateFlow<CollageUiState> = _uiState.asStateFlow()

    /**
     * Choosing a layout discards every image and transform and rebuilds both lists with one entry
     * per slot, e.g. slotCount 4 gives four nulls and four default transforms, so the two lists
     * stay aligned by index.
     */
    fun selectLayout(layout: CollageLayout) {
        _uiState.update { state ->
            state.copy(
                selectedLayout = layout,
                images = List(layout.slotCount) { null },
                imageTransforms = List(layout.slotCount) { ImageTransform() },
                showLayoutPicker = false
            )
        }
    }

    fun addImageToSlot(slotIndex: Int, imageUri: String) {
        _uiState.update { state ->
            val newImages = state.images.toMutableList()
            // An index at or past the list size is ignored and leaves the state unchanged.
            if (slotIndex < newImages.size) {
                newImages[slotIndex] = imageUri
            }
            state.copy(images = newImages)
        }
    }

    fun removeImageFromSlot(slotIndex: Int) {
        _uiState.update { state ->
            val newImages = state.images.toMutableList()
            // The entry is set to null rather than removed, so later slots keep their indices.
            if (slotIndex < newImages.size) {
                newImages[slotIndex] = null
            }
            state.copy(images = newImages)
        }
    }

    fun saveCollage() {
        viewModelScope.launch {
            // isSaving is raised before the empty check, so the early return below must lower it
            // again.
            _uiState.update { it.copy(isSaving = true) }

            // The snapshot is read once, so edits made while the save runs are not part of this
            // collage.
            val state = _uiState.value
            // filterNotNull compacts the list, e.g. [a, null, b] becomes [a, b], and this is what
            // the thumbnail and stored URIs use; rendering instead reads state.images by slot
            // index.
            val images = state.images.filterNotNull()

            if (images.isEmpty()) {
                _uiState.update { it.copy(error = "No images to save", isSaving = false) }
                return@launch
            }

            try {
                // Use larger canvas for supported layouts
                val canvasWidth = when (state.selectedLayout.name) {
                    "Skewed 4 Strips" -> 1920
                    else -> 1080 // Default square canvas
                }
                // The height is fixed, so the skewed layout renders at 1920x1080 and every other
                // layout at 1080x1080.
                val canvasHeight = 1080

                val slots = state.selectedLayout.generateSlots(canvasWidth.toFloat(), canvasHeight.toFloat())

                val collageEngine = CollageEngine(context)

                // Add transforms to slots
                val adjustedSlots = slots.mapIndexed { index, slot ->
                    val transform = state.imageTransforms.getOrNull(index)
                    // getOrNull lets a slot beyond either list render with a null URI, scale 1 and
                    // zero offset.
                    val imageUri = state.images.getOrNull(index)
                    slot.copy(
                        imageUri = imageUri,
                        scale = transform?.scale ?: 1f,
                        offset = Offset(
                            transform?.offsetX ?: 0f,
                            transform?.offsetY ?: 0f
                        )
                    )
                }

                // Pass layout name for layout-specific processing (like skew)
                val resultPath = collageEngine.renderCollage(
                    slots = adjustedSlots,
                    canvasWidth = canvasWidth,
                    canvasHeight = canvasHeight,
                    outputQuality = 95, // Higher quality for final save
                    layoutType = state.selectedLayout.name
                )

                // Create thumbnail
                val thumbnail = createCollageThumbnail(images, state.selectedLayout)

                // The record is written only after rendering and the thumbnail; thumbnailPath may
                // be null because createCollageThumbnail returns null on failure.
                collageDao.insertCollage(
                    CollageEntity(
                        name = "Collage ${System.currentTimeMillis()}",
                        layoutName = state.selectedLayout.name,
                        imageUris = images,
                        finalImagePath = resultPath,
                        thumbnailPath = thumbnail
                    )
                )

                // saveSuccess stays true until dismissSaveSuccess is called.
                _uiState.update { it.copy(isSaving = false, saveSuccess = true) }
            } catch (e: Exception) {
                // A failure in rendering or in the insert lands here; if the exception has no
                // message, the text reads "Failed to save: null".
                _uiState.update {
                    it.copy(
                        isSaving = false,
                        error = "Failed to save: ${e.message}"
                    )
                }
            }
        }
    }

    private suspend fun createCollageThumbnail(
        imageUris: List<String>,
        layout: CollageLayout
    ): String? = withContext(Dispatchers.IO) {
        try {
            // 912 by 512 keeps roughly the 1920 by 1080 ratio of the skewed render, since both are
            // about 1.78.
            val width = if (layout.name == "Skewed 4 Strips") {
                912
            } else {
                512
            }

            val thumbnailBitmap = Bitmap.createBitmap(width, 512, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(thumbnailBitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)

            // Fill background
            canvas.drawColor(android.graphics.Color.WHITE)

            // Grid layout for thumbnail, at most four images
            val count = imageUris.size.coerceAtMost(4)
            // One image gives 1x1, two give 2x1, and three or four give 2x2, where three leave the
            // bottom-right cell white; saveCollage passes only non-empty lists, which keeps cols
            // above zero.
            val cols = if (count <= 2) count else 2
            val rows = if (count <= 2) 1 else 2

            // Integer division sets the cells, e.g. four images on 912 wide give 456 by 256.
            val cellWidth = width / cols
            val cellHeight = 512 / rows

            val imageLoader = ImageLoader(context)

            // Each image has its own try, so one that fails to load leaves its cell white and the
            // rest still draw.
            imageUris.take(4).forEachIndexed { index, uri ->
                try {
                    val request = ImageRequest.Builder(context)
                        .data(uri)
                        .size(cellWidth, cellHeight)
                        // A software Canvas cannot draw hardware bitmaps.
                        .allowHardware(false)
                        .build()

                    val result = imageLoader.execute(request)
                    if (result is SuccessResult) {
                        val drawable = result.drawable
                        if (drawable is BitmapDrawable) {
                            val bitmap: Bitmap? = drawable.bitmap
                            if (bitmap != null) {
                                // Cells fill row by row, e.g. index 2 with cols 2 gives row 1, col
                                // 0, so left 0 and top 256 on a 512 high thumbnail.
                                val row = index / cols
                                val col = index % cols
                                val left = col * cellWidth
                                val top = row * cellHeight

                                // The whole source is stretched into the cell, so its aspect ratio
                                // is not kept.
                                val srcRect = Rect(0, 0, bitmap.width, bitmap.height)
                                val dstRect = Rect(left, top, left + cellWidth, top + cellHeight)
                                canvas.drawBitmap(bitmap, srcRect, dstRect, paint)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            val fileName = "collage_thumb_${System.currentTimeMillis()}.jpg"
            // Thumbnails go under the app cache directory, which is created on first use.
            val thumbDir = File(context.cacheDir, "collage_thumbnails").apply {
                if (!exists()) {
                    mkdirs()
                }
            }
            val file = File(thumbDir, fileName)

            FileOutputStream(file).use { out ->
                thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
            }

            // The absolute path is what saveCollage stores; any earlier failure falls to the catch
            // and yields null.
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun showLayoutPicker() {
        _uiState.update { it.copy(showLayoutPicker = true) }
    }

    fun hideLayoutPicker() {
        _uiState.update { it.copy(showLayoutPicker = false) }
    }

    fun dismissSaveSuccess() {
        _uiState.update { it.copy(saveSuccess = false) }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    fun reset() {
        _uiState.update {
            // Only the layout is kept; every other field returns to the CollageUiState defaults.
            CollageUiState(selectedLayout = it.selectedLayout, showLayoutPicker = false)
        }
    }

    // Image adjustment
    fun showImageAdjuster(slotIndex: Int) {
        _uiState.update { it.copy(showImageAdjuster = true, adjustingSlot = slotIndex) }
    }

    fun hideImageAdjuster() {
        // -1 marks that no slot is being adjusted.
        _uiState.update { it.copy(showImageAdjuster = false, adjustingSlot = -1) }
    }

    fun updateImageTransform(slotIndex: Int, scale: Float, offsetX: Float, offsetY: Float) {
        _uiState.update { state ->
            val newTransforms = state.imageTransforms.toMutableList()
            // Unlike the image setters, this pads with default transforms so the index is valid,
            // e.g. size 2 and slotIndex 3 adds two defaults before the write.
            while (newTransforms.size <= slotIndex) {
                newTransforms.add(ImageTransform())
            }
            newTransforms[slotIndex] = ImageTransform(scale, offsetX, offsetY)
            state.copy(imageTransforms = newTransforms)
        }
    }

    fun resetImageTransform(slotIndex: Int) {
        _uiState.update { state ->
            val newTransforms = state.imageTransforms.toMutableList()
            // An out-of-range index is ignored here rather than padded.
            if (slotIndex < newTransforms.size) {
                newTransforms[slotIndex] = ImageTransform()
            }
            state.copy(imageTransforms = newTransforms)
        }
    }
}
