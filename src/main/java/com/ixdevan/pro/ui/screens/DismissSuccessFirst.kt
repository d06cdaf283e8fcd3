package com.ixdevan.pro.ui.screens

import com.ixdevan.pro.ui.viewmodel.ConverterViewModel

/** Delega el cierre del éxito al VM. */
internal class DismissSuccessFirst(private val viewModel: ConverterViewModel) : () -> Unit {
    /**
     * Same call as DismissSuccessSecond; both end in dismissSuccess.
     */
    override fun invoke() = viewModel.dismissSuccess()
}
