/*
 * Builds the circular save floating action button. A click asks the view model to save the
 * collage, and the content inside switches to a spinner while the UI state reports a save in
 * progress.
 */
package com.ixdevan.pro.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp

import com.ixdevan.pro.ui.theme.AppColors
import com.ixdevan.pro.ui.viewmodel.CollageUiState
import com.ixdevan.pro.ui.viewmodel.CollageViewModel

internal class CollageFabContent(
    private val viewModel: CollageViewModel,
    private val uiState: State<CollageUiState>
) {

    @Composable
    fun invoke(scope: AnimatedVisibilityScope) {
        // No enabled flag is passed, so the button stays clickable while saving and only its
        // content changes.
        FloatingActionButton(
            onClick = SaveCollageAction(viewModel),
            containerColor = AppColors.Primary,
            shape = CircleShape,
            elevation = FloatingActionButtonDefaults.elevation(defaultElevation = 8.dp)
        ) {
            // SaveButtonContent reads the same uiState, so the icon follows isSaving without this
            // class checking it.
            SaveButtonContent(uiState).invoke()
        }
    }
}
