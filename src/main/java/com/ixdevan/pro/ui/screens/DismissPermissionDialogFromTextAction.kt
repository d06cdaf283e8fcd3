/*
 * Callback for the dismiss text button; hides the dialog by clearing its flag.
 */
package com.ixdevan.pro.ui.screens

import androidx.compose.runtime.MutableState

internal class DismissPermissionDialogFromTextAction(
    private val showPermissionDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showPermissionDialog.value = false
    }
}
