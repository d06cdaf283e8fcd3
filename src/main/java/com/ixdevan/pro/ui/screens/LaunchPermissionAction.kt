/*
 * Callback for the grant button: hides the permission dialog, then launches the request for the
 * given permission; its Boolean result reaches the launcher's own callback.
 */
package com.ixdevan.pro.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class LaunchPermissionAction(
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val permission: String,
    private val showPermissionDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showPermissionDialog.value = false
        permissionLauncher.launch(permission)
    }
}
