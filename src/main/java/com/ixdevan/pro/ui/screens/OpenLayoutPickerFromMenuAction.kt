/*
 * Calls showLayoutPicker on the view model when invoked, the same as OpenLayoutPickerAction.
 */
package com.ixdevan.pro.ui.screens

import com.ixdevan.pro.ui.viewmodel.CollageViewModel

internal class OpenLayoutPickerFromMenuAction(private val viewModel: CollageViewModel) : () -> Unit {
    override fun invoke() { viewModel.showLayoutPicker() }
}
