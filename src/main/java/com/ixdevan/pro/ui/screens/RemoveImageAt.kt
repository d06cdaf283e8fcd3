package com.ixdevan.pro.ui.screens

import com.ixdevan.pro.ui.viewmodel.ConverterViewModel

/** Delega el borrado por índice al VM. */
internal class RemoveImageAt(private val viewModel: ConverterViewModel) : (Int) -> Unit {
    /**
     * The index is passed without any bounds check before removeImage.
     */
    override fun invoke(index: Int) = viewModel.removeImage(index)
}
