/*
 * Long-press handler for a slot that opens the image adjuster only when the images list has a
 * non-null entry at that index.
 */
package com.ixdevan.pro.ui.screens

import androidx.compose.runtime.State

import com.ixdevan.pro.ui.viewmodel.CollageUiState
import com.ixdevan.pro.ui.viewmodel.CollageViewModel

internal class ShowImageAdjusterAction(
    private val viewModel: CollageViewModel,
    private val uiState: State<CollageUiState>
) : (Int) -> Unit {

    /**
     * getOrNull treats an index past the end as empty instead of throwing, so slot 3 with two
     * images does nothing.
     */
    override fun invoke(slotIndex: Int) {
        // Only show adjuster if slot has an image
        if (uiState.value.images.getOrNull(slotIndex) != null) {
            viewModel.showImageAdjuster(slotIndex)
        }
    }
}
