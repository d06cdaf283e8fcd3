/*
 * Callback that resets one slot's image transform, then closes the image adjuster, in that order.
 */
package com.ixdevan.pro.ui.screens

import com.ixdevan.pro.ui.viewmodel.CollageViewModel

internal class ResetImageTransformAction(
    private val viewModel: CollageViewModel,
    private val slotIndex: Int
) : () -> Unit {
    override fun invoke() {
        viewModel.resetImageTransform(slotIndex)
        viewModel.hideImageAdjuster()
    }
}
