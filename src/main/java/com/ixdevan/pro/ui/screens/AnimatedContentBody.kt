/*
 * Renders the body of the root animated content, which switches between the empty screen and the
 * processing screen. It holds the two launchers, the permission name and flag, the UI state and
 * the view model that both screens need. Both pick actions share the same launchers and the same
 * hasPermission state. The processing branch also wraps each view model call in a small function
 * object.
 */
package com.ixdevan.pro.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.ixdevan.pro.ui.viewmodel.ConverterUiState
import com.ixdevan.pro.ui.viewmodel.ConverterViewModel

/**
 * Body del AnimatedContent raíz: elige entre el empty state y el contenido de
 * processing en función del estado vacío.
 */
internal class AnimatedContentBody(
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, List<Uri>>,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val permission: String,
    private val hasPermission: MutableState<Boolean>,
    private val uiState: State<ConverterUiState>,
    private val viewModel: ConverterViewModel
) {

    /**
     * Called with the current AnimatedContent target as isEmpty. The choice between the two
     * screens depends on that Boolean alone.
     */
    @Composable
    fun invoke(scope: AnimatedContentScope, isEmpty: Boolean) {
        if (isEmpty) {
            // A new EmptyStatePickAction is built on each recomposition. It reads hasPermission
            // only when clicked, so it acts on the flag's value at that moment.
            EmptyState(
                EmptyStatePickAction(
                    imagePickerLauncher = imagePickerLauncher,
                    permissionLauncher = permissionLauncher,
                    permission = permission,
                    hasPermission = hasPermission
                )
            )
        } else {
            // uiState.value is read during composition, so a new ConverterUiState recomposes this
            // branch. Each callback forwards to the ConverterViewModel method of the same purpose.
            ProcessingContent(
                uiState = uiState.value,
                onPickMore = ProcessingPickAction(
                    imagePickerLauncher = imagePickerLauncher,
                    permissionLauncher = permissionLauncher,
                    permission = permission,
                    hasPermission = hasPermission
                ),
                onRemoveImageAt = RemoveImageAt(viewModel),
                onSetQuality = SetQuality(viewModel),
                onSetTargetFormat = SetTargetFormat(viewModel),
                onSetOperationType = SetOperationType(viewModel),
                onStartProcessing = StartProcessing(viewModel),
                onClearSelection = ClearSelection(viewModel)
            )
        }
    }
}
