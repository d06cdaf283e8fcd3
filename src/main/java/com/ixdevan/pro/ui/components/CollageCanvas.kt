/*
 * Loads each slot's picture asynchronously, then places one box per layout slot, cut to the slot's
 * outline and wired to tap and long-press callbacks, and draws that slot's picture inside it in
 * whole-canvas coordinates. Pan values arrive in saved-canvas pixels and are multiplied by
 * previewScale, so one ImageTransform frames the picture alike at any preview size. coverArea
 * chooses the region a picture must fill, SlotShape supplies each box's clip, and the skewed
 * layout gets one overlay drawn above every slot.
 */
package com.ixdevan.pro.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import com.ixdevan.pro.data.model.CollageEngine
import com.ixdevan.pro.data.model.CollageLayout
import com.ixdevan.pro.data.model.CollageSlot
import com.ixdevan.pro.ui.theme.AppColors
import com.ixdevan.pro.ui.viewmodel.ImageTransform
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Preview of the layout at the size it is given. Each slot's picture is placed the way
 * CollageEngine draws it into the saved JPEG, scaled from the saved canvas to this one.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CollageCanvas(
    layout: CollageLayout,
    images: List<String?>,
    imageTransforms: List<ImageTransform>,
    onSlotClick: (Int) -> Unit,
    onSlotLongPress: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Remembered per context, so recomposition reuses one engine for loading.
    val engine = remember(context) { CollageEngine(context) }
    // One entry per image: null while loading, when the uri is null, or when loading returns null.
    // key ties each load to its index and uri, so a changed uri starts a fresh load instead of
    // keeping the old bitmap.
    val bitmaps = images.mapIndexed { index, uri ->
        key(index, uri) {
            val bitmap by produceState<ImageBitmap?>(null, uri) {
                value = uri?.let { engine.loadBitmap(it)?.asImageBitmap() }
            }
            bitmap
        }
    }

    BoxWithConstraints(modifier.background(AppColors.CanvasBackground)) {
        val size = Size(constraints.maxWidth.toFloat(), constraints.maxHeight.toFloat())
        // Slot geometry is in preview pixels and is recomputed only when the layout or the
        // measured size changes.
        val slots = remember(layout, size) { layout.generateSlots(size.width, size.height) }
        // The saved canvas is 1920 wide for the skewed strips and 1080 otherwise; pans are in its
        // pixels.
        val previewScale = size.width / if (layout == CollageLayout.Skewed4Strips) 1920f else 1080f
        val density = LocalDensity.current

        slots.forEach { slot ->
            val index = slot.index
            // The box sits at the slot's pixel bounds; width and height go through density because
            // size takes dp.
            Box(
                Modifier
                    .offset { IntOffset(slot.bounds.left.roundToInt(), slot.bounds.top.roundToInt()) }
                    .size(with(density) { slot.bounds.width.toDp() }, with(density) { slot.bounds.height.toDp() })
                    .clip(SlotShape(slot))
                    .semantics { contentDescription = "Slot ${index + 1}" }
                    .combinedClickable(
                        onClick = CollageSlotClick(onSlotClick, index),
                        onLongClick = CollageSlotLongClick(images, index, onSlotLongPress)
                    )
            ) {
                val bitmap = bitmaps.getOrNull(index)
                val transform = imageTransforms.getOrNull(index) ?: ImageTransform()
                Canvas(Modifier.fillMaxSize()) {
                    // Shifting back by the slot's top-left lets drawing use whole-canvas
                    // coordinates, which coverArea and the skewed centre are in.
                    translate(-slot.bounds.left, -slot.bounds.top) {
                        val area = coverArea(layout, slot, size, previewScale)
                        // An empty slot shows a filled area with a 2-pixel outline; for shaped
                        // layouts that area is the whole canvas and the box's clip trims it.
                        if (bitmap == null) {
                            drawRect(AppColors.EmptySlotBackground, area.topLeft, area.size)
                            drawRect(AppColors.EmptySlotBorder, area.topLeft, area.size, style = Stroke(2f))
                        } else {
                            clipRect(area.left, area.top, area.right, area.bottom) {
                                // Skewed strips centre the picture on the slot's horizontal middle
                                // at half the canvas height; other layouts centre it on the cover
                                // area.
                                val center = if (layout == CollageLayout.Skewed4Strips) {
                                    Offset(slot.bounds.center.x, size.height / 2f)
                                } else {
                                    area.center
                                }
                                // Cover scale is the larger of the two fit ratios, so the picture
                                // fills the area, times the zoom held to 1–3. A 1000×1000 picture
                                // in a 200×300 area gives 0.3 at zoom 1 and is drawn 300×300.
                                val scale = transform.scale.coerceIn(1.0f, 3.0f) *
                                    max(area.width / bitmap.width, area.height / bitmap.height)
                                // Centres the scaled picture, then adds the pan converted from
                                // saved to preview pixels; rounding to whole pixels happens only
                                // at draw.
                                val left = center.x - bitmap.width * scale / 2f + transform.offsetX * previewScale
                                val top = center.y - bitmap.height * scale / 2f + transform.offsetY * previewScale
                                drawImage(
                                    bitmap,
                                    dstOffset = IntOffset(left.roundToInt(), top.roundToInt()),
                                    dstSize = IntSize(
                                        (bitmap.width * scale).roundToInt(),
                                        (bitmap.height * scale).roundToInt()
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }

        // Drawn after the slot boxes, so it lies on top of them; its two lengths are 8 and 40
        // saved pixels scaled to the preview.
        if (layout == CollageLayout.Skewed4Strips) {
            Canvas(Modifier.fillMaxSize(), onDraw = SkewedStripDraw(8f * previewScale, 40f * previewScale))
        }
    }
}

/**
 * The area a slot's picture covers, as in CollageEngine: grid and strip slots inset by 8 saved
 * pixels, the shaped layouts and the skewed strips the whole canvas, cut by the slot's shape.
 */
private fun coverArea(layout: CollageLayout, slot: CollageSlot, canvas: Size, previewScale: Float): Rect =
    when (layout) {
        // These four layouts inset every slot; any other layout falls to the whole canvas.
        CollageLayout.Grid2x2, CollageLayout.Grid3x3,
        CollageLayout.Vertical3Strip, CollageLayout.Vertical4Strip -> slot.bounds.deflate(8f * previewScale)
        else -> Rect(Offset.Zero, canvas)
    }

/** The slot's clip path, moved into the slot's own box. */
private class SlotShape(private val slot: CollageSlot) : Shape {
    /**
     * clipPath is in canvas coordinates and the box is offset to bounds.topLeft, so the path is
     * shifted by the negated top-left to fit the box; the size argument goes unused.
     */
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline =
        Outline.Generic(Path().apply { addPath(slot.clipPath, -slot.bounds.topLeft) })
}
