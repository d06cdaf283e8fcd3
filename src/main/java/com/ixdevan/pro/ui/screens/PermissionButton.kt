/*
 * Composable grant button; a click closes the permission dialog and launches the permission
 * request via LaunchPermissionAction.
 */
package com.ixdevan.pro.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class PermissionButton(
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val permission: String,
    private val showPermissionDialog: MutableState<Boolean>
) {
    @Composable
    fun invoke() {
        // The action is rebuilt on every recomposition, unlike the cancel button, which remembers
        // its handler.
        Button(
            onClick = LaunchPermissionAction(permissionLauncher, permission, showPermissionDialog),
            content = { Text("Conceder permiso") }
        )
    }
}
