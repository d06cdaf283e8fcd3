/*
 * Confirm handler for the explanatory dialog. It hides the dialog and then launches the permission
 * request for the given permission.
 */
package com.ixdevan.pro.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

/** Cierra el diálogo y lanza la solicitud de permiso. */
internal class HidePermissionDialogAndRequest(
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val permission: String,
    private val showPermissionDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The flag is cleared before launching, so the dialog does not remain up behind the
        // request.
        showPermissionDialog.value = false
        permissionLauncher.launch(permission)
    }
}
