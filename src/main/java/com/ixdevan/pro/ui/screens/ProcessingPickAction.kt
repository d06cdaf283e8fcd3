package com.ixdevan.pro.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

/** Mismo lanzamiento que el pick del empty state. */
internal class ProcessingPickAction(
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, List<Uri>>,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val permission: String,
    private val hasPermission: MutableState<Boolean>
) : () -> Unit {
    /**
     * The picker yields a list of URIs, so one launch can return several images.
     */
    override fun invoke(): Unit =
        if (hasPermission.value) imagePickerLauncher.launch("image/*")
        else permissionLauncher.launch(permission)
}
