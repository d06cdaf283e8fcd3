/*
 * Callback that closes the image adjuster by delegating to the collage view model.
 */
package com.ixdevan.pro.ui.screens

import com.ixdevan.pro.ui.viewmodel.CollageViewModel

internal class HideImageAdjusterAction(
    private val viewModel: CollageViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.hideImageAdjuster()
    }
}
