/*
 * Chooses the content of the save button from the UI state. It shows a 24 dp progress spinner
 * while isSaving is true and a check icon labeled Save otherwise. Both use the OnPrimary color to
 * stand out on the primary button.
 */
package com.ixdevan.pro.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixdevan.pro.ui.theme.AppColors
import com.ixdevan.pro.ui.viewmodel.CollageUiState

internal class SaveButtonContent(private val uiState: State<CollageUiState>) {
    @Composable
    fun invoke() {
        if (uiState.value.isSaving) {
            // The spinner has no content description, so accessibility services only get the Save
            // label when no save is running.
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = AppColors.OnPrimary,
                strokeWidth = 2.dp
            )
        } else {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = "Save",
                tint = AppColors.OnPrimary
            )
        }
    }
}
