/*
 * Handles a tap on a collage slot. It stores the slot index in shared state, then opens the image
 * picker for any image type, or requests the permission if it is not held.
 */
package com.ixdevan.pro.ui.screens

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class PickImageForSlotAction(
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val permission: String,
    private val selectedSlotForImage: MutableIntState,
    private val hasPermission: MutableState<Boolean>
) : (Int) -> Unit {

    override fun invoke(slotIndex: Int) {
        // The launcher results carry only a Uri or a Boolean, so the slot index is kept here for
        // whatever handles those results.
        selectedSlotForImage.intValue = slotIndex
        if (hasPermission.value) {
            imagePickerLauncher.launch("image/*")
        } else {
            permissionLauncher.launch(permission)
        }
    }
}
