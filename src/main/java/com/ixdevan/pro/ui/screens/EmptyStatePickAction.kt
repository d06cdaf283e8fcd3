package com.ixdevan.pro.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

/** Lanza el picker o pide permiso según el estado actual. */
internal class EmptyStatePickAction(
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, List<Uri>>,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val permission: String,
    private val hasPermission: MutableState<Boolean>
) : () -> Unit {
    /**
     * hasPermission is read on each click rather than at construction, so a later change to the
     * flag applies immediately.
     */
    override fun invoke(): Unit =
        if (hasPermission.value) imagePickerLauncher.launch("image/*")
        else permissionLauncher.launch(permission)
}
