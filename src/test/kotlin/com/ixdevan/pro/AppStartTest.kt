/*
 * Starts the real activity on a fixed 360 by 800 dp screen and visits each of the three pages
 * through the bottom bar. It checks a marker text on every page and saves a screenshot of each.
 */
package com.ixdevan.pro

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class AppStartTest {

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsWithItsThreePages() {
        compose.onNodeWithText("Choose layout").assertExists()
        saveScreenshot(compose.activity, "1-collage")

        compose.onNodeWithText("Converter").performClick()
        compose.onNodeWithText("Seleccionar imágenes").assertExists()
        saveScreenshot(compose.activity, "2-converter")

        compose.onNodeWithText("Studio").performClick()
        compose.onNodeWithText("Compressed").assertExists()
        // The studio lists load asynchronously, so the test waits for the empty-state text instead
        // of asserting it at once.
        compose.waitFor { compose.onAllNodesWithText("Nothing here yet").fetchSemanticsNodes().isNotEmpty() }
        saveScreenshot(compose.activity, "3-studio")
    }
}
