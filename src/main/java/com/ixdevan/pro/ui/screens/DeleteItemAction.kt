/*
 * Deletes the pending item held in shared Compose state through the view model, then hides the
 * delete dialog and clears that item.
 */
package com.ixdevan.pro.ui.screens

import androidx.compose.runtime.MutableState
import com.ixdevan.pro.data.local.CollageEntity
import com.ixdevan.pro.ui.viewmodel.StudioViewModel

internal class DeleteItemAction(
    private val viewModel: StudioViewModel,
    private val itemToDelete: MutableState<Any?>,
    private val showDeleteDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Any other value, null included, deletes nothing, yet the dialog still closes.
        when (val item = itemToDelete.value) {
            is CollageEntity -> viewModel.deleteCollage(item)
            is String -> viewModel.deleteImage(item)
        }
        showDeleteDialog.value = false
        itemToDelete.value = null
    }
}
