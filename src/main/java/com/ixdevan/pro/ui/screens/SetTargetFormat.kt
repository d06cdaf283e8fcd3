package com.ixdevan.pro.ui.screens

import com.ixdevan.pro.data.model.ImageFormat
import com.ixdevan.pro.ui.viewmodel.ConverterViewModel

/** Delega el ajuste de formato destino al VM. */
internal class SetTargetFormat(private val viewModel: ConverterViewModel) :
    (ImageFormat) -> Unit {
    /**
     * The format is forwarded unchanged; this class holds no state of its own.
     */
    override fun invoke(format: ImageFormat) = viewModel.setTargetFormat(format)
}
