package com.ixdevan.pro.ui.screens

import com.ixdevan.pro.ui.viewmodel.ConverterViewModel

/** Delega el ajuste de calidad al VM. */
internal class SetQuality(private val viewModel: ConverterViewModel) : (Int) -> Unit {
    /**
     * The value reaches setQuality as received, with no clamping here.
     */
    override fun invoke(quality: Int) = viewModel.setQuality(quality)
}
