package com.ixdevan.pro.ui.screens

import com.ixdevan.pro.ui.viewmodel.ConverterViewModel
import com.ixdevan.pro.ui.viewmodel.OperationType

/** Delega el ajuste del tipo de operación al VM. */
internal class SetOperationType(private val viewModel: ConverterViewModel) :
    (OperationType) -> Unit {
    /**
     * The type is forwarded unchanged; this class holds no state of its own.
     */
    override fun invoke(type: OperationType) = viewModel.setOperationType(type)
}
