/*
 * Checks the collage layouts' slot geometry and the engine's rendering against it. Geometry tests
 * call generateSlots directly. Rendering tests fill slots with a two-colour picture, render at a
 * height of 1080, decode the saved file and classify sample pixels as red, blue or white. Further
 * tests cover unreadable pictures, empty slot lists and stream closing while loading.
 */
package com.ixdevan.pro.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.test.core.app.ApplicationProvider
import com.ixdevan.pro.data.model.CollageEngine
import com.ixdevan.pro.data.model.CollageLayout
import com.ixdevan.pro.data.model.CollageSlot
import java.io.File
import java.io.FilterInputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CollageRulesTest {

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val engine = CollageEngine(context)

    /** A picture whose left half is red and right half blue. */
    private fun halves(): String {
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.RED)
            drawRect(100f, 0f, 200f, 200f, Paint().apply { color = Color.BLUE })
        }
        val file = File(context.cacheDir, "halves.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file).toString()
    }

    /**
     * The slot function edits each generated slot, usually to give it a picture. The engine
     * returns a Uri string, which is read back through the content resolver, and !! fails the test
     * when the engine saved nothing.
     */
    private fun render(layout: CollageLayout, width: Int = 1080, slot: (CollageSlot) -> CollageSlot): Bitmap {
        val slots = layout.generateSlots(width.toFloat(), 1080f).map(slot)
        val path = runBlocking { engine.renderCollage(slots, width, 1080, 95, layout.name) }!!
        return context.contentResolver.openInputStream(Uri.parse(path)).use { BitmapFactory.decodeStream(it) }
    }

    private fun colorAt(bitmap: Bitmap, x: Int, y: Int): Int {
        val p = bitmap.getPixel(x, y)
        // Picks the nearest of three colours by summed channel distance, so small encoding shifts
        // don't fail a check: a pixel (250, 10, 10) is 25 from red, 505 from blue and 495 from
        // white.
        return listOf(Color.RED, Color.BLUE, Color.WHITE).minBy { c ->
            listOf(Color::red, Color::green, Color::blue).sumOf { Math.abs(it(c) - it(p)) }
        }
    }

    @Test
    fun everyLayoutMakesItsSlotCountWithinTheCanvas() {
        val canvas = Rect(0f, 0f, 900f, 600f)
        CollageLayout.getAllLayouts().forEach { layout ->
            val slots = layout.generateSlots(900f, 600f)
            assertEquals(layout.name, layout.slotCount, slots.size)
            assertEquals(layout.name, slots.indices.toList(), slots.map { it.index })
            // A slot lies inside the canvas when intersecting the two leaves the slot unchanged.
            slots.forEach { assertTrue(layout.name, canvas.intersect(it.bounds) == it.bounds) }
        }
    }

    @Test
    fun gridsAndStripsTileTheCanvas() {
        listOf(CollageLayout.Grid2x2, CollageLayout.Grid3x3, CollageLayout.Vertical3Strip, CollageLayout.Vertical4Strip)
            .forEach { layout ->
                val slots = layout.generateSlots(900f, 600f)
                // The areas must add up to the canvas's 900 × 600 = 540000, and no two slots may
                // overlap with positive area, so together they cover the canvas exactly.
                assertEquals(layout.name, 900f * 600f, slots.sumOf { (it.bounds.width * it.bounds.height).toDouble() }.toFloat(), 1f)
                slots.forEachIndexed { i, a ->
                    slots.drop(i + 1).forEach { b -> assertTrue(layout.name, a.bounds.intersect(b.bounds).let { it.width <= 0f || it.height <= 0f }) }
                }
            }
        // Slot 4 of a 3×3 grid is the centre cell; cells are 300 wide and 200 high, so it spans
        // 300..600 and 200..400.
        assertEquals(Rect(300f, 200f, 600f, 400f), CollageLayout.Grid3x3.generateSlots(900f, 600f)[4].bounds)
    }

    @Test
    fun shapedLayoutsAreCentredAndSizedAsTheEngineSavesThem() {
        val circle = CollageLayout.CircleFrame.generateSlots(1000f, 800f).single()
        // On a 1000 by 800 canvas the circle is 720 across, sits 40 in from the shorter side and
        // is centred at (500, 400).
        assertEquals(Rect(140f, 40f, 860f, 760f), circle.bounds)
        val hexagon = CollageLayout.HexagonFrame.generateSlots(1000f, 800f).single().clipPath.getBounds()
        assertEquals(40f, hexagon.top, 0.5f)
        assertEquals(500f, hexagon.center.x, 0.5f)
        // The engine's heart is 2 * min / 2.2 wide.
        val heart = CollageLayout.HeartShape.generateSlots(1000f, 800f).single().clipPath.getBounds()
        assertEquals(800f / 1.1f, heart.width, 2f)
        assertEquals(500f, heart.center.x, 0.5f)
        val (upper, lower) = CollageLayout.DiagonalSplit.generateSlots(1000f, 800f).map { it.clipPath.getBounds() }
        // Both halves reach every edge of the canvas, so each path's bounds are the full canvas.
        assertEquals(Rect(0f, 0f, 1000f, 800f), upper)
        assertEquals(Rect(0f, 0f, 1000f, 800f), lower)
    }

    @Test
    fun engineClipsEachPictureToItsSlotAndPansIt() {
        val uri = halves()
        // Slot 0 of the 2x2 grid spans 0..540; its inset centre is x = 270.
        val plain = render(CollageLayout.Grid2x2) { if (it.index == 0) it.copy(imageUri = uri) else it }
        // Either side of the slot centre the picture's red and blue halves show. The empty slot 1
        // at x = 800 stays white, and so does x = 536, which lies inside the inset at slot 0's
        // edge.
        assertEquals(Color.RED, colorAt(plain, 220, 270))
        assertEquals(Color.BLUE, colorAt(plain, 320, 270))
        assertEquals(Color.WHITE, colorAt(plain, 800, 270))
        assertEquals(Color.WHITE, colorAt(plain, 536, 270))

        // Zoomed three times and panned right by 200: red covers the centre and never crosses
        // into slot 1.
        val panned = render(CollageLayout.Grid2x2) {
            if (it.index == 0) it.copy(imageUri = uri, scale = 3f, offset = Offset(200f, 0f)) else it
        }
        // Panning right by 200 moves the red half over x = 320, which showed blue before the pan.
        assertEquals(Color.RED, colorAt(panned, 320, 270))
        assertEquals(Color.WHITE, colorAt(panned, 600, 270))
    }

    @Test
    fun shapedLayoutsCoverTheCanvasInsideTheirShape() {
        val uri = halves()
        val circle = render(CollageLayout.CircleFrame) { it.copy(imageUri = uri) }
        // The 1080 canvas centres the circle at (540, 540), so 100 px either side falls in the red
        // and blue halves, while the corner (60, 60) lies outside the circle.
        assertEquals(Color.RED, colorAt(circle, 440, 540))
        assertEquals(Color.BLUE, colorAt(circle, 640, 540))
        assertEquals(Color.WHITE, colorAt(circle, 60, 60))

        // Each skewed strip centres the picture on the strip, so the first shows its red half.
        val strips = render(CollageLayout.Skewed4Strips, width = 1920) { it.copy(imageUri = uri) }
        assertEquals(1920, strips.width)
        // x = 1780 falls in the last strip's right half, and x = 60 falls in the first strip's
        // left half.
        assertEquals(Color.BLUE, colorAt(strips, 1780, 540))
        assertEquals(Color.RED, colorAt(strips, 60, 540))
    }

    @Test
    fun unreadablePicturesAreSkippedAndNoSlotsGiveNoFile() = runBlocking {
        assertNull(engine.loadBitmap("file:///nowhere/missing.png"))
        val missing = render(CollageLayout.Grid2x2) { it.copy(imageUri = "file:///nowhere/missing.png") }
        // The slot with the missing picture stays background white, and the render still succeeds.
        assertEquals(Color.WHITE, colorAt(missing, 270, 270))
        assertNull(engine.renderCollage(emptyList(), 1080, 1080, 95, "2x2 Grid"))
    }

    @Test
    fun loadingAPictureClosesEachStreamItOpens() = runBlocking {
        val file = File(Uri.parse(halves()).path!!)
        val uri = Uri.parse("content://pictures/halves")
        var open = 0
        // The supplier counts streams opened minus streams closed. However many times loading
        // opens the Uri, zero afterwards means every stream was closed, and the width of 200 shows
        // the picture really decoded.
        shadowOf(context.contentResolver).registerInputStreamSupplier(uri) {
            open++
            object : FilterInputStream(file.inputStream()) {
                override fun close() = super.close().also { open-- }
            }
        }
        assertEquals(200, engine.loadBitmap(uri.toString())!!.width)
        assertEquals(0, open)
    }
}
