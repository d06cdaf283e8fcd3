/*
 * Draws the trailing top-bar buttons for the collage screen only when at least one image is
 * present. With an empty image list nothing is emitted. Reset calls the view model's reset, and
 * the grid button opens the layout picker. Both buttons are clipped to a circle before the surface
 * background is drawn, so the fill stays inside the circle.
 */
package com.ixdevan.pro.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.ixdevan.pro.ui.theme.AppColors
import com.ixdevan.pro.ui.viewmodel.CollageUiState
import com.ixdevan.pro.ui.viewmodel.CollageViewModel

internal class CollageTopBarActions(
    private val uiState: State<CollageUiState>,
    private val viewModel: CollageViewModel
) {

    @Composable
    fun invoke(scope: RowScope) {
        // The images list is read through State, so both buttons appear or disappear as soon as
        // the list becomes non-empty or empty.
        if (uiState.value.images.isNotEmpty()) {
            // Reset button
            IconButton(
                onClick = ResetCollageAction(viewModel),
                modifier = Modifier
                    .clip(CircleShape)
                    .background(AppColors.Surface)
            ) {
                Icon(
                    imageVector = Icons.Default.Refresh,
                    contentDescription = "Reset",
                    tint = AppColors.TextPrimary
                )
            }

            // Emitted inside the caller's row, so this spacer is the horizontal gap between the
            // two buttons.
            Spacer(Modifier.size(8.dp))

            // Layout picker button
            IconButton(
                onClick = OpenLayoutPickerAction(viewModel),
                modifier = Modifier
                    .clip(CircleShape)
                    .background(AppColors.Surface)
            ) {
                Icon(
                    imageVector = Icons.Default.GridView,
                    contentDescription = "Change layout",
                    tint = AppColors.TextPrimary
                )
            }
        }
    }
}
