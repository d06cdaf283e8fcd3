/*
 * Hides the delete dialog by clearing its shared flag, leaving any pending item set.
 */
package com.ixdevan.pro.ui.screens

import androidx.compose.runtime.MutableState

internal class DismissDeleteDialogAction(
    private val showDeleteDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDeleteDialog.value = false
    }
}
