package com.ixdevan.pro.ui.screens

import com.ixdevan.pro.ui.viewmodel.ConverterViewModel

/** Delega el vaciar selección al VM. */
internal class ClearSelection(private val viewModel: ConverterViewModel) : () -> Unit {
    /**
     * Stateless. Every invocation calls clearSelection, even when nothing is selected.
     */
    override fun invoke() = viewModel.clearSelection()
}
