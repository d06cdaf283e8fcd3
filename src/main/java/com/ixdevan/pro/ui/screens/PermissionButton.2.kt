package com.ixdevan.pro.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Confirm button of the pre-explanation dialog. A tap hides the dialog and then launches the
 * permission request.
 */
internal class PermissionButton(
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val permission: String,
    private val showPermissionDialog: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A new handler is passed on each recomposition, unlike CancelPermissionButton, which
        // remembers its handler.
        Button(
            onClick = HidePermissionDialogAndRequest(permissionLauncher, permission, showPermissionDialog),
            content = { Text("Conceder permiso") }
        )
    }
}
