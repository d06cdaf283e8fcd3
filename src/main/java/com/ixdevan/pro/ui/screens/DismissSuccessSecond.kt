package com.ixdevan.pro.ui.screens

import com.ixdevan.pro.ui.viewmodel.ConverterViewModel

/** Segundo cierre del éxito; también delega al VM. */
internal class DismissSuccessSecond(private val viewModel: ConverterViewModel) : () -> Unit {
    /**
     * Same call as DismissSuccessFirst; both end in dismissSuccess.
     */
    override fun invoke() = viewModel.dismissSuccess()
}
