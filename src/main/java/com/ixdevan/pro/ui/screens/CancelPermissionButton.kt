/*
 * Draws the "Cancelar" text button of the permission dialog. Clicking it sets showPermissionDialog
 * to false.
 */
package com.ixdevan.pro.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class CancelPermissionButton(
    private val showPermissionDialog: MutableState<Boolean>
) {
    @Composable
    fun invoke() {
        // remember keeps the first handler across recompositions, bound to that first state
        // object.
        TextButton(
            onClick = remember { HidePermissionDialogOnCancel(showPermissionDialog) },
            content = { Text("Cancelar") }
        )
    }
}
