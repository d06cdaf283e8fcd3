package com.ixdevan.pro.ui.screens

import androidx.compose.runtime.MutableState

/** Cierra el diálogo desde el botón "Cancelar". */
internal class HidePermissionDialogOnCancel(
    private val showPermissionDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Same effect as HidePermissionDialog; the permission is never requested.
        showPermissionDialog.value = false
    }
}
