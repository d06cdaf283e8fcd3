/*
 * A click handler that calls saveCollage on the view model each time it is invoked.
 */
package com.ixdevan.pro.ui.screens

import com.ixdevan.pro.ui.viewmodel.CollageViewModel

internal class SaveCollageAction(private val viewModel: CollageViewModel) : () -> Unit {
    override fun invoke() { viewModel.saveCollage() }
}
