/*
 * A click handler that asks the collage view model to show the layout picker.
 */
package com.ixdevan.pro.ui.screens

import com.ixdevan.pro.ui.viewmodel.CollageViewModel

internal class OpenLayoutPickerAction(private val viewModel: CollageViewModel) : () -> Unit {
    override fun invoke() { viewModel.showLayoutPicker() }
}
