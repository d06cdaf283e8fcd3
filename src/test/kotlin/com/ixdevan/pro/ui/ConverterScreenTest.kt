/*
 * Drives the Converter tab, where pictures are picked, removed, compressed and converted, and
 * checks the resulting files byte by byte and by their decoded size. Each run is started from the
 * UI and followed by two things: the ConverterViewModel success flag, and the StudioViewModel list
 * of recent operations, which shows the stored operation once it leaves "processing". WorkManager
 * is reset before each test, and a counter of runs tells the helper how many operations to expect.
 * One test clears a separately owned view model while its work is still reading, to check that the
 * result no longer reaches that model.
 */
package com.ixdevan.pro.ui

import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.work.WorkManager
import com.ixdevan.pro.IxdeVanApplication
import com.ixdevan.pro.MainActivity
import com.ixdevan.pro.answerPermission
import com.ixdevan.pro.answerPicker
import com.ixdevan.pro.checkPermissionDialog
import com.ixdevan.pro.data.local.ImageOperationEntity
import com.ixdevan.pro.data.model.ImageFormat
import com.ixdevan.pro.pageViewModel
import com.ixdevan.pro.resetWorkManager
import com.ixdevan.pro.solidPicture
import com.ixdevan.pro.waitFor
import com.ixdevan.pro.ui.screens.readImagesPermission
import com.ixdevan.pro.ui.viewmodel.ConverterViewModel
import com.ixdevan.pro.ui.viewmodel.StudioViewModel
import java.io.File
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class ConverterScreenTest {

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val activity get() = compose.activity
    private val viewModel get() = activity.pageViewModel<ConverterViewModel>()

    @Before
    fun openConverter() {
        // Resets WorkManager before the tab is opened, so work from an earlier test cannot show up
        // in this test's operations.
        resetWorkManager()
        compose.onNodeWithText("Converter").performClick()
    }

    /**
     * Picture n has red 40 * n and is 60 + n by 40 px. Picture 1 is 61x40 and picture 2 is 62x40,
     * which lets the tests tell outputs apart by width.
     */
    private fun pictures(count: Int) = (1..count).map { solidPicture(activity, Color.rgb(40 * it, 90, 200), "p$it", 60 + it, 40) }

    private fun pick(uris: List<Uri>) {
        // The button label changes once something is selected, so the helper works both for a
        // first pick and for adding more.
        compose.onNodeWithText(if (viewModel.uiState.value.selectedImages.isEmpty()) "Seleccionar imágenes" else "Agregar más")
            .performClick()
        compose.waitForIdle()
        answerPicker(activity, *uris.toTypedArray())
        compose.waitForIdle()
    }

    /** Starts the run and waits for the success dialog; returns the operation it stored. */
    private fun run(start: String): ImageOperationEntity {
        compose.onNodeWithText(start).performClick()
        compose.waitFor { viewModel.uiState.value.showSuccess }
        compose.onNodeWithText("¡Listo!").assertExists()
        assertEquals(emptyList<String>(), viewModel.uiState.value.selectedImages)
        compose.onNodeWithText("Aceptar").performClick()
        val studio = activity.pageViewModel<StudioViewModel>()
        val count = ++runs
        // Waits until Studio lists exactly `runs` operations and the newest has left "processing".
        // This guarantees the returned entity carries its final status and outputs.
        compose.waitFor {
            studio.uiState.value.recentOperations.let { it.size == count && it.first().status != "processing" }
        }
        return studio.uiState.value.recentOperations.first()
    }

    /**
     * Counts the runs in this test, including every loop pass in the format test.
     */
    private var runs = 0

    /**
     * Reads the whole file and keeps only the first `size` bytes. A shorter file is padded with
     * zeros by copyOf.
     */
    private fun signature(path: String, size: Int) = File(path).readBytes().copyOf(size)

    @Test
    fun picksPicturesAndRemovesOne() {
        val uris = pictures(3)
        compose.onNodeWithText("Seleccionar imágenes").performClick()
        answerPermission(activity, granted = true)
        compose.waitForIdle()
        answerPicker(activity, *uris.toTypedArray())
        compose.waitForIdle()
        compose.onNodeWithText("3 imágenes seleccionadas").assertExists()

        compose.onNodeWithContentDescription("Quitar imagen 2").performClick()
        assertEquals(listOf(uris[0], uris[2]).map(Uri::toString), viewModel.uiState.value.selectedImages)
    }

    @Test
    fun compressesPicturesIntoJpegs() {
        shadowOf(activity.application).grantPermissions(readImagesPermission())
        pick(pictures(2))
        val operation = run("Comprimir imágenes")
        assertEquals("compress", operation.type)
        assertEquals("completed", operation.status)
        assertEquals(2, operation.outputPaths.size)
        operation.outputPaths.forEachIndexed { i, path ->
            assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), signature(path, 2))
            assertEquals(61 + i, BitmapFactory.decodeFile(path).width)
        }
        compose.onNodeWithText("Studio").performClick()
        compose.onNodeWithText("Compressed").performClick()
        operation.outputPaths.forEach { compose.onNodeWithContentDescription("Delete ${File(it).name}").assertExists() }
    }

    @Test
    fun convertsToEachConvertibleFormat() {
        shadowOf(activity.application).grantPermissions(readImagesPermission())
        // The leading bytes of each standard format: JPEG FF D8, PNG 89 "PNG", WebP "RIFF", GIF
        // "GIF8", BMP "BM".
        val signatures = mapOf(
            ImageFormat.JPEG to byteArrayOf(0xFF.toByte(), 0xD8.toByte()),
            ImageFormat.PNG to byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()),
            ImageFormat.WEBP to "RIFF".toByteArray(),
            ImageFormat.GIF to "GIF8".toByteArray(),
            ImageFormat.BMP to "BM".toByteArray()
        )
        ImageFormat.getConvertibleFormats().forEach { format ->
            pick(pictures(1))
            compose.onNodeWithText("Convertir").performClick()
            // The format is chosen by the name of its enum constant.
            compose.onNodeWithText(format.name).performClick()
            val path = run("Convertir imágenes").outputPaths.single()
            assertEquals(format.extension, File(path).extension)
            assertArrayEquals(format.name, signatures.getValue(format), signature(path, signatures.getValue(format).size))
            val bitmap = BitmapFactory.decodeFile(path)
            // Conversion keeps the input size of 61x40.
            assertEquals(format.name, 61 to 40, bitmap.width to bitmap.height)
        }
    }

    @Test
    fun failedRunShowsTheMessage() {
        shadowOf(activity.application).grantPermissions(readImagesPermission())
        // A file where the output folder belongs makes every write fail.
        File(activity.getExternalFilesDir(null), "IxdeVanPro").writeText("")
        pick(pictures(2))
        compose.onNodeWithText("Comprimir imágenes").performClick()
        compose.waitFor { viewModel.uiState.value.errorMessage != null }
        compose.onNodeWithText("Processing failed").assertExists()
        // After a failure the selection is kept, with both pictures still there.
        assertEquals(2, viewModel.uiState.value.selectedImages.size)
    }

    @Test
    fun clearedViewModelNoLongerFollowsItsRun() {
        val picture = File(pictures(1).single().path!!)
        val uri = Uri.parse("content://pictures/slow")
        val reading = CountDownLatch(1)
        val release = CountDownLatch(1)
        // Reading this URI signals `reading` and then blocks until `release` opens. This holds the
        // run in the middle of reading.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) {
            reading.countDown()
            release.await()
            picture.inputStream()
        }
        // The model gets its own ViewModelStore, so clearing the store clears only this instance
        // and leaves the activity's model alone.
        val store = ViewModelStore()
        val model = ViewModelProvider(store, (activity.application as IxdeVanApplication).graph.viewModelFactory())[ConverterViewModel::class.java]
        model.addImages(listOf(uri))
        model.startProcessing()
        compose.waitFor { reading.count == 0L }
        // The model is cleared while its input is blocked, and the read is released only
        // afterwards.
        store.clear()
        release.countDown()

        val studio = activity.pageViewModel<StudioViewModel>()
        // The work still finishes on its own: Studio gains the compressed image, and the unique
        // work named after the operation id reaches a finished state.
        compose.waitFor { studio.uiState.value.compressedImages.size == 1 }
        val work = WorkManager.getInstance(activity).getWorkInfosForUniqueWork("process_${studio.uiState.value.recentOperations.single().id}")
        compose.waitFor { work.get().single().state.isFinished }
        // Drains the main looper several times with short pauses, so any late update would arrive
        // before showSuccess is checked.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertFalse(model.uiState.value.showSuccess)
    }

    @Test
    fun permissionDialogReasksOnGrantAndHidesOnCancel() {
        compose.onNodeWithText("Seleccionar imágenes").performClick()
        compose.checkPermissionDialog(activity)
    }
}
