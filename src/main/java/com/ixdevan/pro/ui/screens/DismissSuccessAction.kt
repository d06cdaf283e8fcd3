package com.ixdevan.pro.ui.screens

import com.ixdevan.pro.ui.viewmodel.ConverterViewModel

/** Delega el cierre del éxito al VM. */
internal class DismissSuccessAction(private val viewModel: ConverterViewModel) : () -> Unit {
    /**
     * Same call as ConfirmSuccessAction; both end in dismissSuccess.
     */
    override fun invoke() = viewModel.dismissSuccess()
}
