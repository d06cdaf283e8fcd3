/*
 * Callback that closes the permission dialog by setting its shared visibility flag false.
 */
package com.ixdevan.pro.ui.screens

import androidx.compose.runtime.MutableState

internal class DismissPermissionDialogAction(
    private val showPermissionDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showPermissionDialog.value = false
    }
}
