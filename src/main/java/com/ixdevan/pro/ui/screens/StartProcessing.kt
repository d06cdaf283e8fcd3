package com.ixdevan.pro.ui.screens

import com.ixdevan.pro.ui.viewmodel.ConverterViewModel

/** Delega el inicio del procesamiento al VM. */
internal class StartProcessing(private val viewModel: ConverterViewModel) : () -> Unit {
    /**
     * Stateless. Every invocation, including repeated taps, calls startProcessing again.
     */
    override fun invoke() = viewModel.startProcessing()
}
