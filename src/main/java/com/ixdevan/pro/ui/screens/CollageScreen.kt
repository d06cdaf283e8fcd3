/*
 * Shows the collage editor: a start prompt while the state holds no images, then the canvas, with
 * dialogs for choosing a layout, adjusting or removing a slot's picture, save success, errors and
 * the photo permission. All collage state comes from CollageViewModel's uiState, and every change
 * goes back through its methods. Besides the permission check, the screen itself keeps only the
 * chosen slot and the permission dialog flag. A picture returned by the content picker is added to
 * whatever slot selectedSlotForImage holds; that holder and both launchers go to
 * CollageCanvasSlot.
 */
package com.ixdevan.pro.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixdevan.pro.data.model.CollageLayout
import com.ixdevan.pro.ui.theme.AppColors
import com.ixdevan.pro.ui.viewmodel.CollageViewModel
import com.ixdevan.pro.ui.viewmodel.ImageTransform

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CollageScreen(viewModel: CollageViewModel) {
    // Kept as State and passed down, so children read the latest value when they recompose.
    val uiState = viewModel.uiState.collectAsState()
    val permission = readImagesPermission()
    val hasPermission = rememberHasPermission(permission)
    val showPermissionDialog = remember { mutableStateOf(false) }
    // -1 means no slot is chosen; the picker's result is added to whichever slot this holds when
    // the result returns.
    val selectedSlotForImage = remember { mutableIntStateOf(-1) }

    // A cancelled pick gives null and adds nothing.
    val imagePickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) viewModel.addImageToSlot(selectedSlotForImage.intValue, uri.toString())
    }
    // The block opens the picker for any image type; the launcher also receives the permission
    // state and the dialog flag.
    val permissionLauncher = rememberPermissionLauncher(hasPermission, showPermissionDialog) {
        imagePickerLauncher.launch("image/*")
    }

    Scaffold(
        containerColor = AppColors.Background,
        topBar = {
            TopAppBar(
                title = { Text("Collage") },
                actions = { CollageTopBarActions(uiState, viewModel).invoke(this) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = AppColors.Background,
                    titleContentColor = AppColors.TextPrimary
                )
            )
        },
        floatingActionButton = {
            AnimatedVisibility(visible = uiState.value.images.any { it != null }) {
                CollageFabContent(viewModel, uiState).invoke(this)
            }
        }
    ) { padding ->
        AnimatedContent(
            targetState = uiState.value.images.isEmpty(),
            transitionSpec = CollageContentTransform,
            modifier = Modifier.padding(padding).fillMaxSize(),
            label = "collage"
        ) { isEmpty ->
            if (isEmpty) {
                Column(
                    Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("Choose a layout to start your collage", color = AppColors.TextSecondary)
                    Button(onClick = OpenLayoutPickerFromMenuAction(viewModel), modifier = Modifier.padding(16.dp)) {
                        Text("Choose layout")
                    }
                }
            } else {
                BoxWithConstraints(Modifier.fillMaxSize().padding(16.dp)) {
                    // Invoked as an extension on the BoxWithConstraints scope, so it sees the
                    // padded area's constraints.
                    CollageCanvasSlot(
                        isSkewed4Strips = uiState.value.selectedLayout == CollageLayout.Skewed4Strips,
                        uiState = uiState,
                        imagePickerLauncher = imagePickerLauncher,
                        permissionLauncher = permissionLauncher,
                        permission = permission,
                        selectedSlotForImage = selectedSlotForImage,
                        hasPermission = hasPermission,
                        viewModel = viewModel
                    ).invoke(this)
                }
            }
        }
    }

    // One snapshot is read for all dialogs below; each has its own flag, so more than one can be
    // composed at once.
    val state = uiState.value
    if (state.showLayoutPicker) {
        AlertDialog(
            onDismissRequest = viewModel::hideLayoutPicker,
            title = { Text("Choose layout") },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    // Every layout is listed, the current one in the primary colour; a tap calls
                    // selectLayout.
                    CollageLayout.getAllLayouts().forEach { layout ->
                        Text(
                            layout.name,
                            color = if (layout == state.selectedLayout) AppColors.Primary else AppColors.TextPrimary,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { viewModel.selectLayout(layout) }
                                .padding(vertical = 12.dp)
                        )
                    }
                }
            },
            confirmButton = { TextButton(onClick = viewModel::hideLayoutPicker) { Text("Close") } }
        )
    }
    // Needs both the flag and a real slot, since an adjustingSlot below 0 means none.
    if (state.showImageAdjuster && state.adjustingSlot >= 0) {
        val slot = state.adjustingSlot
        // A slot with no transform entry edits the default one.
        val transform = state.imageTransforms.getOrNull(slot) ?: ImageTransform()
        AlertDialog(
            onDismissRequest = HideImageAdjusterAction(viewModel),
            title = { Text("Adjust image") },
            text = {
                Column {
                    Text("Zoom")
                    // Each slider sends all three values, taking the other two from the transform
                    // read in this composition; the zoom range matches the 1–3 clamp CollageCanvas
                    // applies before drawing.
                    Slider(
                        value = transform.scale,
                        onValueChange = { viewModel.updateImageTransform(slot, it, transform.offsetX, transform.offsetY) },
                        valueRange = 1f..3f
                    )
                    Text("Horizontal")
                    // Offsets are in saved-canvas pixels, which the preview multiplies by
                    // previewScale, so 540 at a scale of 0.5 moves the picture 270 preview pixels.
                    Slider(
                        value = transform.offsetX,
                        onValueChange = { viewModel.updateImageTransform(slot, transform.scale, it, transform.offsetY) },
                        valueRange = -540f..540f
                    )
                    Text("Vertical")
                    Slider(
                        value = transform.offsetY,
                        onValueChange = { viewModel.updateImageTransform(slot, transform.scale, transform.offsetX, it) },
                        valueRange = -540f..540f
                    )
                }
            },
            confirmButton = { TextButton(onClick = HideImageAdjusterAction(viewModel)) { Text("Done") } },
            dismissButton = {
                Row {
                    // Removes the slot's picture first, then closes the dialog with the same
                    // action as Done.
                    TextButton(onClick = { viewModel.removeImageFromSlot(slot); HideImageAdjusterAction(viewModel)() }) {
                        Text("Remove")
                    }
                    TextButton(onClick = ResetImageTransformAction(viewModel, slot)) { Text("Reset") }
                }
            }
        )
    }
    // Either way out clears saveSuccess through the view model.
    if (state.saveSuccess) {
        AlertDialog(
            onDismissRequest = viewModel::dismissSaveSuccess,
            title = { Text("Collage saved") },
            text = { Text("Your collage is in the studio.") },
            confirmButton = { TextButton(onClick = viewModel::dismissSaveSuccess) { Text("OK") } }
        )
    }
    // Any non-null error message opens this dialog; clearError closes it.
    state.error?.let { error ->
        AlertDialog(
            onDismissRequest = viewModel::clearError,
            title = { Text("Error") },
            text = { Text(error) },
            confirmButton = { TextButton(onClick = viewModel::clearError) { Text("OK") } }
        )
    }
    // Explains the photo permission; the confirm button gets the launcher and the permission, the
    // dismiss button only the flag.
    if (showPermissionDialog.value) {
        AlertDialog(
            onDismissRequest = DismissPermissionDialogAction(showPermissionDialog),
            title = { Text("Permiso necesario") },
            text = { Text("Para elegir fotos para el collage, concede acceso a tus imágenes.") },
            confirmButton = { PermissionButton(permissionLauncher, permission, showPermissionDialog).invoke() },
            dismissButton = { PermissionDismissTextButton(showPermissionDialog).invoke() }
        )
    }
}
