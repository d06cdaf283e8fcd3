/*
 * A click handler that calls reset on the collage view model.
 */
package com.ixdevan.pro.ui.screens

import com.ixdevan.pro.ui.viewmodel.CollageViewModel

internal class ResetCollageAction(private val viewModel: CollageViewModel) : () -> Unit {
    override fun invoke() { viewModel.reset() }
}
