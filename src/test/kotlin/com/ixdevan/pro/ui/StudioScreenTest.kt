/*
 * Checks the Studio screen against a database seeded before each test with two collages and four
 * operations, one each of completed compress, completed convert, processing and failed. The output
 * files are copied into the app's external "IxdeVanPro" folder. Tabs are checked by finding, or
 * not finding, a "Delete <name>" button for every known item. The tests go on to confirm deletion
 * from the UI and then call the StudioViewModel directly for deleteOperation and refreshData.
 */
package com.ixdevan.pro.ui

import android.graphics.Color
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixdevan.pro.MainActivity
import com.ixdevan.pro.data.local.CollageEntity
import com.ixdevan.pro.data.local.ImageOperationEntity
import com.ixdevan.pro.di.AppModule
import com.ixdevan.pro.pageViewModel
import com.ixdevan.pro.saveScreenshot
import com.ixdevan.pro.solidPicture
import com.ixdevan.pro.ui.viewmodel.StudioViewModel
import com.ixdevan.pro.waitFor
import java.io.File
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class StudioScreenTest {

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val activity get() = compose.activity
    private val viewModel get() = activity.pageViewModel<StudioViewModel>()
    private lateinit var compressed: File
    private lateinit var converted: File

    /** A picture file in the app's storage, as the converter writes it. */
    private fun output(name: String, color: Int) =
        File(File(activity.getExternalFilesDir(null), "IxdeVanPro").apply { mkdirs() }, name).also {
            File(solidPicture(activity, color, name).path!!).copyTo(it)
        }

    /**
     * Each operation has one fixed input and its given outputs, stored with createdAt set from the
     * given milliseconds.
     */
    private fun operation(type: String, status: String, outputs: List<File>, at: Long) = ImageOperationEntity(
        type = type, inputPaths = listOf("content://media/1"), outputPaths = outputs.map { it.absolutePath },
        status = status, createdAt = Date(at)
    )

    @Before
    fun storeWhatWasMade() {
        compressed = output("compressed_1.jpg", Color.RED)
        converted = output("converted_1.png", Color.BLUE)
        val thumbnail = solidPicture(activity, Color.GREEN, "thumb").path
        val database = AppModule.provideDatabase(activity)
        runBlocking {
            listOf("Beach", "Party").forEachIndexed { i, name ->
                database.collageDao().insertCollage(
                    CollageEntity(name = name, layoutName = "2x2 Grid", imageUris = listOf("content://media/2"),
                        finalImagePath = null, thumbnailPath = thumbnail, createdAt = Date(1_000L * i))
                )
            }
            with(database.imageOperationDao()) {
                insertOperation(operation("compress", "completed", listOf(compressed), 1_000))
                insertOperation(operation("convert", "completed", listOf(converted), 2_000))
                // Outputs of the processing and failed operations exist on disk. The tab checks
                // expect them never to be listed.
                insertOperation(operation("compress", "processing", listOf(output("compressed_2.jpg", Color.RED)), 3_000))
                insertOperation(operation("convert", "failed", listOf(output("converted_2.png", Color.BLUE)), 4_000))
            }
        }
        database.close()
        compose.onNodeWithText("Studio").performClick()
        compose.waitFor { !viewModel.uiState.value.isLoading }
    }

    /**
     * Every known item must be present exactly when it is named, and absent otherwise.
     */
    private fun showsOnly(vararg names: String) {
        val all = listOf("Beach", "Party", "compressed_1.jpg", "converted_1.png", "compressed_2.jpg", "converted_2.png")
        all.forEach { name ->
            val node = compose.onNodeWithContentDescription("Delete $name")
            if (name in names) node.assertExists() else node.assertDoesNotExist()
        }
    }

    @Test
    fun eachTabShowsOnlyItsOwnItems() {
        showsOnly("Beach", "Party")
        saveScreenshot(activity, "studio-collages")
        compose.onNodeWithText("Converted").performClick()
        // Only the completed convert and compress outputs appear in their tabs.
        showsOnly("converted_1.png")
        compose.onNodeWithText("Compressed").performClick()
        showsOnly("compressed_1.jpg")
    }

    @Test
    fun deletesACollageAndAnImageAfterConfirming() {
        compose.onNodeWithContentDescription("Delete Party").performClick()
        compose.onNodeWithText("Cancel").performClick()
        showsOnly("Beach", "Party")

        compose.onNodeWithContentDescription("Delete Party").performClick()
        compose.onNodeWithText("Delete").performClick()
        compose.waitFor { viewModel.uiState.value.collages.size == 1 }
        showsOnly("Beach")

        compose.onNodeWithText("Converted").performClick()
        compose.onNodeWithContentDescription("Delete converted_1.png").performClick()
        compose.onNodeWithText("Delete").performClick()
        compose.waitFor { viewModel.uiState.value.convertedImages.isEmpty() }
        compose.onNodeWithText("Nothing here yet").assertExists()
        assertFalse(converted.exists())
        // Deleting the converted image removes its file and one of the four operations, leaving
        // three.
        assertEquals(3, viewModel.uiState.value.recentOperations.size)
    }

    @Test
    fun deleteOperationTakesOnlyAKnownIdAndRefreshEndsLoading() {
        val operations = viewModel.uiState.value.recentOperations
        // 999 matches no operation, so after a refresh the list is unchanged.
        viewModel.deleteOperation(999)
        viewModel.refreshData()
        compose.waitFor { !viewModel.uiState.value.isLoading }
        assertEquals(operations, viewModel.uiState.value.recentOperations)

        // The last entry is the oldest, the completed compress. Deleting it drops its image from
        // the Compressed list but leaves the file on disk.
        viewModel.deleteOperation(operations.last().id)
        compose.waitFor { viewModel.uiState.value.recentOperations.size == 3 }
        assertEquals(emptyList<String>(), viewModel.uiState.value.compressedImages)
        assertTrue(compressed.exists())
    }
}
