/*
 * Builds a single JPEG collage from image URIs and saves it, returning a MediaStore URI string, a
 * file path, or null. renderCollage is the entry point: it creates a white canvas, sends it to one
 * shaped layout or to the rectangular grid path by exact layout name, draws a white frame, and
 * then saves. Each layout decodes its images through loadBitmap, which samples down on the IO
 * dispatcher. Every image is first scaled just enough to cover its area, then multiplied by the
 * slot's zoom clamped to 1..3 and moved by the slot offset. Each image is drawn between a canvas
 * save and restoreToCount, so its clip never affects later drawing.
 */
package com.ixdevan.pro.data.model

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds only the Context, which gives access to the content resolver and the app's external files
 * directory, so one instance can render any number of collages.
 */
class CollageEngine(private val context: Context) {

    /**
     * Decodes in two passes: first bounds only, to read the source size, then a real decode using
     * a power-of-two sample size. The result can still be larger than maxDimension, because the
     * sampling only halves while both halves stay at or above the limit. Any exception, or a null
     * second stream, gives null.
     */
    suspend fun loadBitmap(uri: String, maxDimension: Int = 1080): Bitmap? = withContext(Dispatchers.IO) {
        try {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            context.contentResolver.openInputStream(Uri.parse(uri))?.use { BitmapFactory.decodeStream(it, null, options) }

            val sampleSize = calculateInSampleSize(options, maxDimension, maxDimension)
            val decodeOptions = BitmapFactory.Options().apply {
                inSampleSize = sampleSize
                inJustDecodeBounds = false
            }
            context.contentResolver.openInputStream(Uri.parse(uri))?.use { BitmapFactory.decodeStream(it, null, decodeOptions) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * layoutType must match one of the five names exactly. Every other value, including the
     * default "Grid2x2", takes the rectangular path, which places images by slot.bounds. An
     * exception anywhere, from allocation to saving, is caught and gives null.
     */
    suspend fun renderCollage(
        slots: List<CollageSlot>,
        canvasWidth: Int,
        canvasHeight: Int,
        outputQuality: Int = 95,
        layoutType: String = "Grid2x2"
    ): String? = withContext(Dispatchers.Default) {
        try {
            // Canvas dimensions must be positive. createBitmap throws otherwise, and the catch
            // below turns that into a null result.
            val outputBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(outputBitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)

            // Draw white background
            canvas.drawColor(Color.WHITE)

            when (layoutType) {
                "Hexagon" -> {
                    drawHexagonLayout(canvas, slots, canvasWidth, canvasHeight, paint)
                }
                "Heart Frame" -> {
                    drawHeartLayout(canvas, slots, canvasWidth, canvasHeight, paint)
                }
                "Diagonal" -> {
                    drawDiagonalLayout(canvas, slots, canvasWidth, canvasHeight, paint)
                }
                "Circle Frame" -> {
                    drawCircleLayout(canvas, slots, canvasWidth, canvasHeight, paint)
                }
                "Skewed 4 Strips" -> {
                    drawSkewed4StripsLayout(canvas, slots, canvasWidth, canvasHeight, paint)
                }
                else -> {
                    // A slot with no image URI, or whose decode fails, is skipped and its area
                    // stays white. Each image is sampled against the larger canvas side, not the
                    // slot size.
                    for (slot in slots) {
                        val uri = slot.imageUri ?: continue
                        val maxDim = max(canvasWidth, canvasHeight)
                        val bitmap = loadBitmap(uri, maxDim) ?: continue
                        drawSlotImageWithTransform(canvas, slot, bitmap, paint)
                    }
                    // Runs after all images are drawn so the lines sit on top of them. With an
                    // empty slot list, maxOf inside drawInnerBorders throws, so the whole render
                    // returns null.
                    drawInnerBorders(canvas, slots)
                }
            }

            // Drawn last for every layout, so the frame also covers any image overflow at the
            // canvas edges.
            drawFrameBorder(canvas, canvasWidth, canvasHeight)

            saveBitmapToGallery(outputBitmap, outputQuality)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Uses only the first slot; any other slots are ignored. The circle's radius is half the
     * shorter side, computed with integer division, minus 8. For example, a 1080x1920 canvas gives
     * 540 − 8 = 532.
     */
    private suspend fun drawCircleLayout(
        canvas: Canvas,
        slots: List<CollageSlot>,
        width: Int,
        height: Int,
        paint: Paint
    ) {
        val slot = slots.firstOrNull() ?: return
        val uri = slot.imageUri ?: return
        val bitmap = loadBitmap(uri, max(width, height)) ?: return

        val saveCount = canvas.save()
        val path = Path()
        val radius = (minOf(width, height) / 2) - 8f
        path.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW)
        canvas.clipPath(path)

        val matrix = Matrix()
        val scaleX = width.toFloat() / bitmap.width
        val scaleY = height.toFloat() / bitmap.height
        // Taking the larger ratio makes the image cover the whole canvas. For example, a 2000x1500
        // bitmap on a 1080x1080 canvas gives max(0.54, 0.72) = 0.72, which scales it to 1440x1080.
        val baseScale = max(scaleX, scaleY)
        // Clamping the zoom to at least 1 keeps the image from shrinking below full cover. The cap
        // of 3 limits how far it can be enlarged.
        val scale = slot.scale.coerceIn(1.0f, 3.0f) * baseScale
        matrix.postScale(scale, scale)
        // Centers the scaled image on the canvas, then adds the slot offset in canvas pixels. The
        // offset is not clamped, so a large value can expose the white background inside the clip.
        val dx = (width / 2f) - (bitmap.width * scale / 2f) + slot.offset.x
        val dy = (height / 2f) - (bitmap.height * scale / 2f) + slot.offset.y
        matrix.postTranslate(dx, dy)

        canvas.drawBitmap(bitmap, matrix, paint)
        // Restoring removes the circular clip, so the frame border drawn later is not cut to the
        // circle.
        canvas.restoreToCount(saveCount)
    }

    /**
     * Same placement math as the circle layout, but clipped to a heart whose size parameter is the
     * shorter side divided by 2.2. Only the first slot is used.
     */
    private suspend fun drawHeartLayout(
        canvas: Canvas,
        slots: List<CollageSlot>,
        width: Int,
        height: Int,
        paint: Paint
    ) {
        val slot = slots.firstOrNull() ?: return
        val uri = slot.imageUri ?: return
        val bitmap = loadBitmap(uri, max(width, height)) ?: return

        val saveCount = canvas.save()
        val path = createHeartPath(width / 2f, height / 2f, minOf(width, height) / 2.2f)
        canvas.clipPath(path)

        val matrix = Matrix()
        val scaleX = width.toFloat() / bitmap.width
        val scaleY = height.toFloat() / bitmap.height
        val baseScale = max(scaleX, scaleY)
        val scale = slot.scale.coerceIn(1.0f, 3.0f) * baseScale
        matrix.postScale(scale, scale)
        val dx = (width / 2f) - (bitmap.width * scale / 2f) + slot.offset.x
        val dy = (height / 2f) - (bitmap.height * scale / 2f) + slot.offset.y
        matrix.postTranslate(dx, dy)

        canvas.drawBitmap(bitmap, matrix, paint)
        canvas.restoreToCount(saveCount)
    }

    /**
     * Same placement math as the circle layout, but clipped to a pointy-top hexagon with
     * circumradius equal to the shorter side divided by 2.2. Only the first slot is used.
     */
    private suspend fun drawHexagonLayout(
        canvas: Canvas,
        slots: List<CollageSlot>,
        width: Int,
        height: Int,
        paint: Paint
    ) {
        val slot = slots.firstOrNull() ?: return
        val uri = slot.imageUri ?: return
        val bitmap = loadBitmap(uri, max(width, height)) ?: return

        val saveCount = canvas.save()
        val path = createHexagonPath(width / 2f, height / 2f, minOf(width, height) / 2.2f)
        canvas.clipPath(path)

        val matrix = Matrix()
        val scaleX = width.toFloat() / bitmap.width
        val scaleY = height.toFloat() / bitmap.height
        val baseScale = max(scaleX, scaleY)
        val scale = slot.scale.coerceIn(1.0f, 3.0f) * baseScale
        matrix.postScale(scale, scale)
        val dx = (width / 2f) - (bitmap.width * scale / 2f) + slot.offset.x
        val dy = (height / 2f) - (bitmap.height * scale / 2f) + slot.offset.y
        matrix.postTranslate(dx, dy)

        canvas.drawBitmap(bitmap, matrix, paint)
        canvas.restoreToCount(saveCount)
    }

    /**
     * Traces the parametric heart curve x = 16·sin³t, y = 13cos t − 5cos 2t − 2cos 3t − cos 4t
     * with 101 points. The first and last points both fall at angle 0 and coincide.
     */
    private fun createHeartPath(centerX: Float, centerY: Float, radius: Float): Path {
        val path = Path()
        val steps = 100
        // The curve reaches ±16 units across, so dividing by 16 makes its half-width equal to
        // radius.
        val scale = radius / 16f
        for (i in 0..steps) {
            val t = (i.toFloat() / steps * 2 * Math.PI).toFloat()
            val x = 16f * sin(t) * sin(t) * sin(t) * scale + centerX
            // The result is subtracted from centerY because canvas y grows downward. The bottom
            // tip, at t = π, evaluates to −17 and lands 17·scale below center. On a 1080-wide
            // square that is 17 × 30.7 ≈ 522 px, which still fits inside 540.
            val y = centerY - (13f * cos(t) - 5f * cos(2 * t) - 2f * cos(3 * t) - cos(4 * t)) * scale
            if (i == 0) {
                path.moveTo(x, y)
            } else {
                path.lineTo(x, y)
            }
        }
        path.close()
        return path
    }

    private fun createHexagonPath(centerX: Float, centerY: Float, radius: Float): Path {
        val path = Path()
        val sides = 6
        for (i in 0 until sides) {
            // Subtracting π/2 puts the first vertex straight above the center, so the hexagon
            // points up. Its width is about 1.732 × radius.
            val angle = i * (2.0 * Math.PI / sides) - Math.PI / 2.0
            val x = cos(angle).toFloat() * radius + centerX
            val y = sin(angle).toFloat() * radius + centerY
            if (i == 0) {
                path.moveTo(x, y)
            } else {
                path.lineTo(x, y)
            }
        }
        path.close()
        return path
    }

    /**
     * Center-crop without user zoom or offset. It is used as the fallback when a slot is too small
     * for the 8 px inset.
     */
    private fun drawSlotImage(
        canvas: Canvas,
        slot: CollageSlot,
        bitmap: Bitmap,
        paint: Paint
    ) {
        val matrix = Matrix()
        // Center-crop: scale image to fill the slot, cropping overflow
        val scaleX = slot.bounds.width / bitmap.width
        val scaleY = slot.bounds.height / bitmap.height
        val scale = max(scaleX, scaleY)

        matrix.postScale(scale, scale)

        // Center the scaled image in the slot
        val scaledW = bitmap.width * scale
        val scaledH = bitmap.height * scale
        val dx = slot.bounds.left + (slot.bounds.width - scaledW) / 2f
        val dy = slot.bounds.top + (slot.bounds.height - scaledH) / 2f
        matrix.postTranslate(dx, dy)

        // Clip to slot bounds
        val saveCount = canvas.save()
        canvas.clipRect(slot.bounds.left, slot.bounds.top, slot.bounds.right, slot.bounds.bottom)
        canvas.drawBitmap(bitmap, matrix, paint)
        canvas.restoreToCount(saveCount)
    }

    /**
     * Like drawSlotImage, but fills a rectangle inset 8 px on each side, leaving a white margin
     * inside the slot. It ignores the slot's zoom and offset.
     */
    private fun drawSlotImageWithBorder(
        canvas: Canvas,
        slot: CollageSlot,
        bitmap: Bitmap,
        paint: Paint
    ) {
        // Inset bounds for border padding
        val borderInset = 8f
        val insetBounds = RectF(
            slot.bounds.left + borderInset,
            slot.bounds.top + borderInset,
            slot.bounds.right - borderInset,
            slot.bounds.bottom - borderInset
        )

        val insetW = insetBounds.width()
        val insetH = insetBounds.height()
        // A slot 16 px or less in width or height leaves an empty inset, so the full-bounds crop
        // is used instead.
        if (insetW <= 0 || insetH <= 0) {
            drawSlotImage(canvas, slot, bitmap, paint)
            return
        }

        val matrix = Matrix()
        val scaleX = insetW / bitmap.width
        val scaleY = insetH / bitmap.height
        val scale = max(scaleX, scaleY)

        matrix.postScale(scale, scale)

        val scaledW = bitmap.width * scale
        val scaledH = bitmap.height * scale
        val dx = insetBounds.left + (insetW - scaledW) / 2f
        val dy = insetBounds.top + (insetH - scaledH) / 2f
        matrix.postTranslate(dx, dy)

        val saveCount = canvas.save()
        canvas.clipRect(insetBounds)
        canvas.drawBitmap(bitmap, matrix, paint)
        canvas.restoreToCount(saveCount)
    }

    /**
     * Places each image for the grid path. Worked example: 540x540 bounds give a 524x524 inset. A
     * 1000x750 bitmap covers it at max(0.524, 0.699) = 0.699; with zoom 2 the scale is 1.397 and
     * the image becomes about 1397x1048. It is then centered on the inset plus the offset.
     */
    private fun drawSlotImageWithTransform(
        canvas: Canvas,
        slot: CollageSlot,
        bitmap: Bitmap,
        paint: Paint
    ) {
        // Inset bounds for border padding
        val borderInset = 8f
        val insetBounds = RectF(
            slot.bounds.left + borderInset,
            slot.bounds.top + borderInset,
            slot.bounds.right - borderInset,
            slot.bounds.bottom - borderInset
        )

        val insetW = insetBounds.width()
        val insetH = insetBounds.height()
        if (insetW <= 0 || insetH <= 0) {
            // The fallback ignores the slot's zoom and offset.
            drawSlotImage(canvas, slot, bitmap, paint)
            return
        }

        val matrix = Matrix()
        val scaleX = insetW / bitmap.width
        val scaleY = insetH / bitmap.height
        val baseScale = max(scaleX, scaleY)
        val scale = slot.scale.coerceIn(1.0f, 3.0f) * baseScale

        matrix.postScale(scale, scale)

        val scaledW = bitmap.width * scale
        val scaledH = bitmap.height * scale
        val centerX = insetBounds.left + insetW / 2f
        val centerY = insetBounds.top + insetH / 2f
        val dx = centerX - (scaledW / 2f) + slot.offset.x
        val dy = centerY - (scaledH / 2f) + slot.offset.y
        matrix.postTranslate(dx, dy)

        val saveCount = canvas.save()
        canvas.clipRect(insetBounds)
        canvas.drawBitmap(bitmap, matrix, paint)
        canvas.restoreToCount(saveCount)
    }

    /**
     * Infers grid lines from the distinct left and top edges of the slots. For example, a 2x2 grid
     * on 1080 px has left edges {0, 540}, which gives one vertical line at 540. Each line spans
     * the full collage extent, even across slots that do not share that edge.
     */
    private fun drawInnerBorders(canvas: Canvas, slots: List<CollageSlot>) {
        val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 8f
        }

        val slotXCoords = slots.map { it.bounds.left }.distinct().sorted()
        val slotYCoords = slots.map { it.bounds.top }.distinct().sorted()
        val totalWidth = slots.maxOf { it.bounds.right }
        val totalHeight = slots.maxOf { it.bounds.bottom }

        // Vertical inner lines
        slotXCoords.drop(1).forEach { xPos ->
            canvas.drawLine(xPos, 4f, xPos, totalHeight - 4f, borderPaint)
        }

        // Horizontal inner lines
        slotYCoords.drop(1).forEach { yPos ->
            canvas.drawLine(4f, yPos, totalWidth - 4f, yPos, borderPaint)
        }
    }

    /**
     * The 16 px stroke is centered on a rectangle inset 8 px, so it paints the outermost 16 px of
     * every side.
     */
    private fun drawFrameBorder(canvas: Canvas, width: Int, height: Int) {
        val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 16f
        }
        val inset = 8f
        canvas.drawRect(inset, inset, width - inset, height - inset, borderPaint)
    }

    /**
     * Slot 0 fills the upper-left triangle and slot 1 the lower-right one. Each image is
     * cover-scaled to the whole canvas and clipped to its triangle. A missing slot or failed
     * decode leaves that triangle white, and any slots after the first two are ignored.
     */
    private suspend fun drawDiagonalLayout(
        canvas: Canvas,
        slots: List<CollageSlot>,
        width: Int,
        height: Int,
        paint: Paint
    ) {
        // First triangle
        slots.getOrNull(0)?.imageUri?.let { uri ->
            val bitmap = loadBitmap(uri, max(width, height))
            if (bitmap != null) {
                val saveCount = canvas.save()
                val path = Path().apply {
                    moveTo(0f, 0f)
                    lineTo(width.toFloat(), 0f)
                    lineTo(0f, height.toFloat())
                    close()
                }
                canvas.clipPath(path)
                
                val matrix = Matrix()
                val scaleX = width.toFloat() / bitmap.width
                val scaleY = height.toFloat() / bitmap.height
                val baseScale = max(scaleX, scaleY)
                val scaleVal = slots[0].scale.coerceIn(1.0f, 3.0f) * baseScale
                matrix.postScale(scaleVal, scaleVal)
                val dx = (width / 2f) - (bitmap.width * scaleVal / 2f) + slots[0].offset.x
                val dy = (height / 2f) - (bitmap.height * scaleVal / 2f) + slots[0].offset.y
                matrix.postTranslate(dx, dy)
                
                canvas.drawBitmap(bitmap, matrix, paint)
                canvas.restoreToCount(saveCount)
            }
        }

        // Second triangle
        slots.getOrNull(1)?.imageUri?.let { uri ->
            val bitmap = loadBitmap(uri, max(width, height))
            if (bitmap != null) {
                val saveCount = canvas.save()
                val path = Path().apply {
                    moveTo(width.toFloat(), 0f)
                    lineTo(width.toFloat(), height.toFloat())
                    lineTo(0f, height.toFloat())
                    close()
                }
                canvas.clipPath(path)
                
                val matrix = Matrix()
                val scaleX = width.toFloat() / bitmap.width
                val scaleY = height.toFloat() / bitmap.height
                val baseScale = max(scaleX, scaleY)
                val scaleVal = slots[1].scale.coerceIn(1.0f, 3.0f) * baseScale
                matrix.postScale(scaleVal, scaleVal)
                val dx = (width / 2f) - (bitmap.width * scaleVal / 2f) + slots[1].offset.x
                val dy = (height / 2f) - (bitmap.height * scaleVal / 2f) + slots[1].offset.y
                matrix.postTranslate(dx, dy)
                
                canvas.drawBitmap(bitmap, matrix, paint)
                canvas.restoreToCount(saveCount)
            }
        }

        // Draw diagonal white separator line
        val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 4f
        }
        // Runs along the shared hypotenuse, from the bottom-left corner to the top-right corner,
        // where the two clip edges meet.
        canvas.drawLine(0f, height.toFloat(), width.toFloat(), 0f, linePaint)
    }

    /**
     * Splits the width into four strips with 8 px gaps. On a 1080 px canvas each strip is (1080 −
     * 24) / 4 = 264 px wide, starting at 0, 272, 544 and 816. Each strip is sheared into a
     * parallelogram shifted 40 px right at the top and 40 px left at the bottom.
     */
    private suspend fun drawSkewed4StripsLayout(
        canvas: Canvas,
        slots: List<CollageSlot>,
        width: Int,
        height: Int,
        paint: Paint
    ) {
        val skewAmount = 40f
        val gap = 8f
        val stripWidth = (width - 3 * gap) / 4f

        // Define the skewed clip paths for the 4 strips
        val xStarts = listOf(0f, stripWidth + gap, 2 * stripWidth + 2 * gap, 3 * stripWidth + 3 * gap)
        val strips = xStarts.mapIndexed { index, startX ->
            val endX = if (index == 3) width.toFloat() else startX + stripWidth
            Path().apply {
                moveTo(startX + skewAmount, 0f)
                lineTo(endX + skewAmount, 0f)
                lineTo(endX - skewAmount, height.toFloat())
                lineTo(startX - skewAmount, height.toFloat())
                close()
            }
        }

        // Expects at most four slots. A fifth index has no entry in strips and throws, and
        // renderCollage then returns null.
        slots.forEachIndexed { index, slot ->
            val uri = slot.imageUri ?: return@forEachIndexed
            val maxDim = max(width, height)
            val bitmap = loadBitmap(uri, maxDim) ?: return@forEachIndexed

            val saveCount = canvas.save()
            val clipPath = strips[index]
            canvas.clipPath(clipPath)

            val startX = xStarts[index]
            val endX = if (index == 3) width.toFloat() else startX + stripWidth
            val centerX = (startX + endX) / 2f
            val centerY = height / 2f

            val matrix = Matrix()
            // The image is cover-scaled to the whole canvas, not to the strip, and only moved so
            // its center sits on the strip's midpoint.
            val scaleX = width.toFloat() / bitmap.width
            val scaleY = height.toFloat() / bitmap.height
            val baseScale = max(scaleX, scaleY)
            val scale = slot.scale.coerceIn(1.0f, 3.0f) * baseScale
            matrix.postScale(scale, scale)
            val dx = centerX - (bitmap.width * scale / 2f) + slot.offset.x
            val dy = centerY - (bitmap.height * scale / 2f) + slot.offset.y
            matrix.postTranslate(dx, dy)

            canvas.drawBitmap(bitmap, matrix, paint)
            canvas.restoreToCount(saveCount)
        }

        // Draw white separation borders around strips
        val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 6f
        }
        // Strokes all four outlines after every image is drawn. The 6 px stroke is centered on
        // each edge, so it covers part of the 8 px gaps.
        strips.forEach { path ->
            canvas.drawPath(path, borderPaint)
        }
    }

    /**
     * Inserts a MediaStore image row and writes the JPEG into it. On Android Q and above the file
     * goes under Pictures/IxdeVanPro and is marked pending while it is written. If the insert
     * returns null, any step throws, or no URI string is recorded, it falls back to
     * saveBitmapToInternalStorage.
     */
    private fun saveBitmapToGallery(bitmap: Bitmap, quality: Int): String? {
        // The millisecond timestamp in the name keeps collages saved at different times from
        // colliding.
        val filename = "collage_${System.currentTimeMillis()}.jpg"
        var savedUri: String? = null

        try {
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/IxdeVanPro")
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }
            }

            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            if (uri == null) {
                return saveBitmapToInternalStorage(bitmap, quality)
            }

            context.contentResolver.openOutputStream(uri)?.use { stream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
            }

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    contentValues.clear()
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                    context.contentResolver.update(uri, contentValues, null, null)
                }
                savedUri = uri.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return saveBitmapToInternalStorage(bitmap, quality)
        }

        return savedUri ?: saveBitmapToInternalStorage(bitmap, quality)
    }

    /**
     * Writes to a CollagePro folder in the app-specific external files directory and returns the
     * absolute path. A compress or I/O failure gives null.
     */
    private fun saveBitmapToInternalStorage(bitmap: Bitmap, quality: Int): String? {
        val filename = "collage_${System.currentTimeMillis()}.jpg"
        val directory = File(context.getExternalFilesDir(null), "CollagePro")
        // The result of mkdirs is not checked. If the folder cannot be created, the stream open
        // below throws and the method returns null.
        if (!directory.exists()) directory.mkdirs()

        val file = File(directory, filename)
        return try {
            FileOutputStream(file).use { stream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
            }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns the largest power of two that keeps both half-dimensions at or above the request.
     * Worked example: 4000x3000 against 1080 gives halves of 2000x1500. Sample size 1 passes, 2
     * passes, and 4 fails because 1000 < 1080, so the result is 2.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Both sides must stay large enough to keep doubling. A 4000x800 image enters the
            // check, but 400 < 1080 stops the loop immediately, so it decodes at full size.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
}
