/*
 * Composable cancel button for the permission dialog; a click only hides the dialog and requests
 * nothing.
 */
package com.ixdevan.pro.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class PermissionDismissTextButton(
    private val showPermissionDialog: MutableState<Boolean>
) {
    @Composable
    fun invoke() {
        // The click handler is created once and kept across recompositions
        val onClick = remember { DismissPermissionDialogFromTextAction(showPermissionDialog) }
        // Unkeyed remember keeps the first state object even if another is passed later.
        TextButton(
            onClick = onClick,
            content = { Text("Cancelar") }
        )
    }
}
