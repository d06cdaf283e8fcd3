/*
 * Closes the explanatory permission dialog by setting the shared showPermissionDialog flag to
 * false.
 */
package com.ixdevan.pro.ui.screens

import androidx.compose.runtime.MutableState

/** Cierra el diálogo pre-explicativo. */
internal class HidePermissionDialog(
    private val showPermissionDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showPermissionDialog.value = false
    }
}
