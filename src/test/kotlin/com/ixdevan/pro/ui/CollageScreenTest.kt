/*
 * Drives the collage screen inside MainActivity, taps and long-presses slots by their "Slot N"
 * content descriptions, and checks the CollageViewModel state and the real pixels on screen.
 * Helpers pick a layout, feed the system picker through answerPicker, and read a screenshot at a
 * slot's centre. The collage tests then go on to save, decode the stored JPEG and thumbnail, and
 * find the result in the Studio list. Slot descriptions count from 1, while the view model's
 * images and imageTransforms lists count from 0, so "Slot 4" is index 3.
 */
package com.ixdevan.pro.ui

import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import com.ixdevan.pro.MainActivity
import com.ixdevan.pro.answerPermission
import com.ixdevan.pro.answerPicker
import com.ixdevan.pro.checkPermissionDialog
import com.ixdevan.pro.data.local.CollageEntity
import com.ixdevan.pro.data.model.CollageLayout
import com.ixdevan.pro.pageViewModel
import com.ixdevan.pro.saveScreenshot
import com.ixdevan.pro.screen
import com.ixdevan.pro.solidPicture
import com.ixdevan.pro.ui.screens.readImagesPermission
import com.ixdevan.pro.ui.theme.AppColors
import com.ixdevan.pro.ui.viewmodel.CollageViewModel
import com.ixdevan.pro.ui.viewmodel.ImageTransform
import com.ixdevan.pro.ui.viewmodel.StudioViewModel
import com.ixdevan.pro.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Every test runs on a 360x800 dp screen, so slot bounds and the pixels sampled from them stay the
 * same from run to run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class CollageScreenTest {

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val activity get() = compose.activity
    /**
     * Looked up again on each use, so it always gets the view model of the activity the rule is
     * running now.
     */
    private val viewModel get() = activity.pageViewModel<CollageViewModel>()

    /**
     * The first match is used because "Choose layout" can appear more than once on the screen.
     * Each waitForIdle lets the layout change settle before the test reads any slots.
     */
    private fun chooseLayout(name: String) {
        compose.onAllNodesWithText("Choose layout").onFirst().performClick()
        compose.onNodeWithText(name).performClick()
        compose.waitForIdle()
    }

    /**
     * Assumes the read-images permission is already granted. Tapping the slot must open the picker
     * directly, because answerPicker answers whatever picker the activity has launched.
     */
    private fun pickInto(slot: Int, uri: Uri) {
        compose.onNodeWithContentDescription("Slot $slot").performClick()
        compose.waitForIdle()
        answerPicker(activity, uri)
        compose.waitForIdle()
    }

    /** The colour the screen shows at the middle of a slot. */
    private fun slotPixel(slot: Int): Int {
        // Takes the centre of the slot's window bounds and samples the activity screenshot there.
        // Before a picture loads, this gives the empty-slot background.
        val center = compose.onNodeWithContentDescription("Slot $slot").fetchSemanticsNode().boundsInWindow.center
        return screen(activity).getPixel(center.x.toInt(), center.y.toInt())
    }

    /**
     * Grants the permission through Robolectric up front, so no permission dialog comes between a
     * slot tap and the picker.
     */
    private fun grant() = shadowOf(activity.application).grantPermissions(readImagesPermission())

    /**
     * Counts the saves made in this test. savedCollage waits for the Studio list to reach exactly
     * this count.
     */
    private var saves = 0

    /**
     * Waits for saveSuccess and the confirmation text, then for Studio to hold one more collage.
     * It returns the first entry, so it relies on the newest collage coming first; the layoutName
     * checks after each save depend on that order.
     */
    private fun savedCollage(): CollageEntity {
        compose.waitFor { viewModel.uiState.value.saveSuccess }
        compose.onNodeWithText("Collage saved").assertExists()
        val studio = activity.pageViewModel<StudioViewModel>()
        val count = ++saves
        compose.waitFor { studio.uiState.value.collages.size == count }
        return studio.uiState.value.collages.first()
    }

    /**
     * The stored final image path is a URI string, so it is opened through the content resolver
     * rather than as a plain file.
     */
    private fun decode(path: String) =
        activity.contentResolver.openInputStream(Uri.parse(path)).use { BitmapFactory.decodeStream(it) }

    /**
     * Compares red, green and blue separately and ignores alpha. Each channel may differ by at
     * most 39, which allows for JPEG error: expected 0xFFFF0000 against 0xFFE01010 differs by 31,
     * 16 and 16, so it passes.
     */
    private fun assertNear(expected: Int, actual: Int) =
        assertTrue("expected %08x, got %08x".format(expected, actual),
            listOf(Color::red, Color::green, Color::blue).all { Math.abs(it(expected) - it(actual)) < 40 })

    @Test
    fun choosesLayoutFromEmptyStateAndTopBar() {
        chooseLayout("2x2 Grid")
        // A substring match on "Slot" counts every slot node, so a 2x2 grid must show four.
        assertEquals(4, compose.onAllNodesWithContentDescription("Slot", substring = true).fetchSemanticsNodes().size)

        // Once a layout is chosen, the top bar's "Change layout" action replaces the empty-state
        // button. Hexagon has a single slot.
        compose.onNodeWithContentDescription("Change layout").performClick()
        compose.onNodeWithText("Hexagon").performClick()
        compose.waitForIdle()
        assertEquals(1, compose.onAllNodesWithContentDescription("Slot", substring = true).fetchSemanticsNodes().size)
    }

    @Test
    fun putsPicturesIntoSlotsAndTakesOneOut() {
        chooseLayout("2x2 Grid")
        val red = solidPicture(activity, Color.RED, "red")
        val blue = solidPicture(activity, Color.BLUE, "blue")
        compose.onNodeWithContentDescription("Slot 1").performClick()
        // The first slot tap asks for the permission. Answering it as granted goes on to the
        // picker, and that picker is answered on the next line without tapping again.
        answerPermission(activity, granted = true)
        compose.waitForIdle()
        answerPicker(activity, red)
        pickInto(4, blue)
        // Red went to index 0 (Slot 1) and blue to index 3 (Slot 4). Untouched slots stay null.
        assertEquals(listOf(red.toString(), null, null, blue.toString()), viewModel.uiState.value.images)
        compose.onNodeWithContentDescription("Save").assertExists()
        // Pictures draw asynchronously, so the test polls until blue shows in Slot 4 before it
        // reads Slot 1 once.
        compose.waitFor { slotPixel(4) == Color.BLUE }
        assertEquals(Color.RED, slotPixel(1))
        saveScreenshot(activity, "collage-filled")

        // A long-press opens the slot's menu. Removing clears only that index and leaves the
        // adjust panel closed.
        compose.onNodeWithContentDescription("Slot 1").performTouchInput { longClick() }
        compose.onNodeWithText("Remove").performClick()
        assertEquals(listOf(null, null, null, blue.toString()), viewModel.uiState.value.images)
        compose.onNodeWithText("Adjust image").assertDoesNotExist()
        compose.waitFor { slotPixel(1) == AppColors.EmptySlotBackground.toArgb() }
        assertEquals(Color.BLUE, slotPixel(4))
    }

    @Test
    fun adjustsAPictureAndResetsIt() {
        grant()
        chooseLayout("2x2 Grid")
        pickInto(2, solidPicture(activity, Color.GREEN, "green"))
        compose.onNodeWithContentDescription("Slot 2").performTouchInput { longClick() }
        compose.onNodeWithText("Adjust image").assertExists()
        val sliders = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        // The first slider sets the first field of ImageTransform and the second slider sets the
        // second field, while the third field stays 0. Index 1 of imageTransforms belongs to Slot
        // 2.
        sliders[0].performSemanticsAction(SemanticsActions.SetProgress) { it(2f) }
        sliders[1].performSemanticsAction(SemanticsActions.SetProgress) { it(100f) }
        assertEquals(ImageTransform(2f, 100f, 0f), viewModel.uiState.value.imageTransforms[1])

        compose.onNodeWithText("Reset").performClick()
        assertEquals(ImageTransform(), viewModel.uiState.value.imageTransforms[1])
        // After Reset, adjustingSlot is -1, which means no slot is being adjusted, and the panel
        // is gone.
        assertEquals(-1, viewModel.uiState.value.adjustingSlot)
        compose.onNodeWithText("Adjust image").assertDoesNotExist()
    }

    @Test
    fun savesGridAndShapedCollages() {
        val colors = listOf(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW)
        chooseLayout("2x2 Grid")
        // Fills all four slots straight through the view model, so no picker or permission is
        // needed.
        colors.forEachIndexed { i, c -> viewModel.addImageToSlot(i, solidPicture(activity, c, "c$i").toString()) }
        compose.onNodeWithContentDescription("Save").performClick()
        val grid = savedCollage()
        assertEquals("2x2 Grid", grid.layoutName)
        val jpeg = decode(grid.finalImagePath!!)
        assertEquals(1080, jpeg.width)
        assertEquals(1080, jpeg.height)
        val thumb = BitmapFactory.decodeFile(grid.thumbnailPath)
        // The saved JPEG is 1080 px square, so each grid cell is 540 px and its centre is at 270 +
        // 540 per column or row. For i = 3, (i % 2, i / 2) = (1, 1) gives pixel (810, 810). The
        // thumbnail is sampled at the centres of 256 px cells.
        colors.forEachIndexed { i, c ->
            assertNear(c, jpeg.getPixel(270 + 540 * (i % 2), 270 + 540 * (i / 2)))
            assertNear(c, thumb.getPixel(128 + 256 * (i % 2), 128 + 256 * (i / 2)))
        }
        // Dismisses the saved dialog, checks the new collage in Studio by its delete button, then
        // returns to the Collage tab for the second save.
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("Studio").performClick()
        compose.onNodeWithContentDescription("Delete ${grid.name}").assertExists()
        compose.onNodeWithText("Collage").performClick()

        compose.onNodeWithContentDescription("Change layout").performClick()
        compose.onNodeWithText("Heart Frame").performClick()
        viewModel.addImageToSlot(0, solidPicture(activity, Color.GREEN, "heart").toString())
        // On the one-slot heart layout, index 0 is shown as "Slot 1".
        compose.waitFor { slotPixel(1) == Color.GREEN }
        compose.onNodeWithContentDescription("Save").performClick()
        val heart = savedCollage()
        assertEquals("Heart Frame", heart.layoutName)
        val shaped = decode(heart.finalImagePath!!)
        // The middle of the 1080 px image lies inside the heart and shows the picture. The corner
        // point (100, 100) lies outside it and is expected to be white.
        assertNear(Color.GREEN, shaped.getPixel(540, 540))
        assertNear(Color.WHITE, shaped.getPixel(100, 100))
    }

    @Test
    fun savingWithNoPicturesShowsTheError() {
        chooseLayout("3x3 Grid")
        // Saving with no pictures sets an error that appears in a dialog. Pressing OK sets the
        // error back to null.
        viewModel.saveCollage()
        compose.waitFor { viewModel.uiState.value.error != null }
        compose.onNodeWithText("No images to save").assertExists()
        compose.onNodeWithText("OK").performClick()
        assertEquals(null, viewModel.uiState.value.error)
    }

    @Test
    fun resetClearsThePictures() {
        chooseLayout("3 Vertical Strips")
        viewModel.addImageToSlot(1, solidPicture(activity, Color.RED, "red").toString())
        compose.onNodeWithContentDescription("Reset").performClick()
        // Reset empties the images list but keeps the selected layout. The screen goes back to the
        // empty state, where the Reset action is not shown.
        assertEquals(emptyList<String?>(), viewModel.uiState.value.images)
        assertEquals(CollageLayout.Vertical3Strip, viewModel.uiState.value.selectedLayout)
        compose.onNodeWithText("Choose layout").assertExists()
        compose.onNodeWithContentDescription("Reset").assertDoesNotExist()
    }

    @Test
    fun permissionDialogReasksOnGrantAndHidesOnCancel() {
        chooseLayout("2x2 Grid")
        compose.onNodeWithContentDescription("Slot 1").performClick()
        // checkPermissionDialog runs the shared grant and cancel checks on the dialog that the
        // slot tap opened.
        compose.checkPermissionDialog(activity)
    }
}
