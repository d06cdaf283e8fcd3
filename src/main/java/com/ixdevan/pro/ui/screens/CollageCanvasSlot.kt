/*
 * Renders the collage canvas and sends its slot gestures to action objects. A tap goes through
 * PickImageForSlotAction, which records the slot and then opens the picker or asks for permission.
 * A long press goes through ShowImageAdjusterAction. The slot index and permission flag are shared
 * state holders passed in by the caller, so they are read and written in the caller's own state.
 */
package com.ixdevan.pro.ui.screens

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixdevan.pro.ui.components.CollageCanvas
import com.ixdevan.pro.ui.viewmodel.CollageUiState
import com.ixdevan.pro.ui.viewmodel.CollageViewModel

/**
 * Holds the screen's state and launchers so that invoke(scope) can draw the canvas from inside a
 * BoxWithConstraints block.
 */
internal class CollageCanvasSlot(
    private val isSkewed4Strips: Boolean,
    private val uiState: State<CollageUiState>,
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val permission: String,
    private val selectedSlotForImage: MutableIntState,
    private val hasPermission: MutableState<Boolean>,
    private val viewModel: CollageViewModel
) {

    @Composable
    fun invoke(scope: BoxWithConstraintsScope) {
        // The skewed four-strip layout gets a 16:9 height from the available width, so a width of
        // 360.dp gives 360 * 9 / 16 = 202.5.dp. Every other layout uses a fixed 380.dp.
        val canvasHeight = if (isSkewed4Strips) scope.maxWidth * 9 / 16 else 380.dp
        // Reading uiState.value here means the canvas recomposes when the layout, images or
        // transforms change, and new action objects are built each time.
        CollageCanvas(
            layout = uiState.value.selectedLayout,
            images = uiState.value.images,
            imageTransforms = uiState.value.imageTransforms,
            onSlotClick = PickImageForSlotAction(imagePickerLauncher, permissionLauncher, permission, selectedSlotForImage, hasPermission),
            onSlotLongPress = ShowImageAdjusterAction(viewModel, uiState),
            modifier = Modifier
                .fillMaxWidth()
                .height(canvasHeight)
        )
    }
}
