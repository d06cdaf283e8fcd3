/*
 * Helpers for Robolectric UI tests: capturing and saving the window, making picture files,
 * answering the activity's picker and permission requests as the system would, waiting on
 * background work and reaching the app's view models. The picker and permission helpers each
 * consume the next started activity-for-result request, so calls must follow the order in which
 * the app launched those requests.
 */
package com.ixdevan.pro

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkManagerImpl
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.robolectric.Shadows.shadowOf

/** What the activity's window shows. */
fun screen(activity: Activity): Bitmap {
    val view = activity.window.decorView
    // The decor view must already be laid out, because a zero width or height makes createBitmap
    // throw.
    return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
}

/** Saves what the activity's window shows as a PNG under target/screenshots. */
fun saveScreenshot(activity: Activity, name: String): File {
    val bitmap = screen(activity)
    // The path is relative to the test's working directory and always has a parent, so the !!
    // holds.
    val file = File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/** A PNG of one colour in the app's cache, as the picker would hand it over. */
fun solidPicture(context: Context, color: Int, name: String, width: Int = 120, height: Int = 90): Uri {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
    val file = File(context.cacheDir, "$name.png")
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return Uri.fromFile(file)
}

/** Answers the activity's last started picker with the given pictures. */
fun answerPicker(activity: Activity, vararg uris: Uri) {
    val shadow = shadowOf(activity)
    val request = shadow.nextStartedActivityForResult
    // The first picture goes in the intent's data. With more than one, all of them, the first
    // included, also go in ClipData, which is how multi-select pickers return. first() throws when
    // no Uri is given.
    val data = Intent().setData(uris.first())
    if (uris.size > 1) {
        data.clipData = android.content.ClipData.newRawUri(null, uris.first())
            .apply { uris.drop(1).forEach { addItem(android.content.ClipData.Item(it)) } }
    }
    shadow.receiveResult(request.intent, Activity.RESULT_OK, data)
}

/** Answers the activity's pending permission request the way the system's prompt does. */
fun answerPermission(activity: Activity, granted: Boolean) {
    val shadow = shadowOf(activity)
    val request = shadow.nextStartedActivityForResult
    // Fails early if the next request is not a permission prompt, e.g. when the app opened the
    // picker directly.
    assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.action)
    val permissions = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)
    val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
    shadow.receiveResult(
        request.intent, Activity.RESULT_OK,
        Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(permissions!!.size) { result })
    )
}

/**
 * Refuses the pending permission request, then checks the pre-explanation dialog: its grant
 * button asks again, its cancel button only hides it.
 */
fun ComposeTestRule.checkPermissionDialog(activity: Activity) {
    answerPermission(activity, granted = false)
    onNodeWithText("Permiso necesario").assertExists()
    // Granting from the dialog hides it and starts a new request, which is why another answer
    // follows.
    onNodeWithText("Conceder permiso").performClick()
    onNodeWithText("Permiso necesario").assertDoesNotExist()

    answerPermission(activity, granted = false)
    onNodeWithText("Cancelar").performClick()
    onNodeWithText("Permiso necesario").assertDoesNotExist()
    // Cancelling must start nothing, so no request may be left pending.
    assertNull(shadowOf(activity).nextStartedActivityForResult)
}

/** Polls the condition, running meanwhile what other threads hand to the main thread. */
fun ComposeTestRule.waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) =
    waitUntil(timeoutMillis) {
        // Running the main looper lets work posted from other threads, such as database emissions,
        // reach the UI before the condition is read.
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

/**
 * WorkManager keeps its instance in a static field, which outlives the application that
 * Robolectric makes for each test; cleared, it starts again from the next test's application.
 */
fun resetWorkManager() {
    listOf("sDefaultInstance", "sDelegatedInstance").forEach { name ->
        WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
}

/** The view model that the page got from the app's graph. */
inline fun <reified T : ViewModel> ComponentActivity.pageViewModel(): T =
    ViewModelProvider(this, (application as IxdeVanApplication).graph.viewModelFactory())[T::class.java]
