package com.ixdevan.pro.ui.screens

import com.ixdevan.pro.ui.viewmodel.ConverterViewModel

/** Segundo cierre del éxito; también delega al VM. */
internal class ConfirmSuccessAction(private val viewModel: ConverterViewModel) : () -> Unit {
    /**
     * Same call as DismissSuccessAction; both end in dismissSuccess.
     */
    override fun invoke() = viewModel.dismissSuccess()
}
