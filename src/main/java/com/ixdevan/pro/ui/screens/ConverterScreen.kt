/*
 * Shows the image converter: a prompt until images are picked, then a scrolling panel of
 * thumbnails and compress or convert settings, with success and permission dialogs on top.
 * ConverterScreen owns the launchers and the permission dialog flag and hands them, with whether
 * any images are selected, to AnimatedContentBody. EmptyState and ProcessingContent below are the
 * two views; ProcessingContent holds no state of its own and reports every change through a
 * callback, so what a change does is decided by whoever supplies the callbacks.
 */
package com.ixdevan.pro.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.ixdevan.pro.data.model.ImageFormat
import com.ixdevan.pro.ui.theme.AppColors
import com.ixdevan.pro.ui.viewmodel.ConverterUiState
import com.ixdevan.pro.ui.viewmodel.ConverterViewModel
import com.ixdevan.pro.ui.viewmodel.OperationType
import kotlin.math.roundToInt

@Composable
fun ConverterScreen(viewModel: ConverterViewModel) {
    // Collected as State and passed down, so AnimatedContentBody reads the newest value.
    val uiState = viewModel.uiState.collectAsState()
    val permission = readImagesPermission()
    val hasPermission = rememberHasPermission(permission)
    val showPermissionDialog = remember { mutableStateOf(false) }

    // Several images can be chosen at once; a cancelled pick returns an empty list, which still
    // goes to addImages.
    val imagePickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        viewModel.addImages(uris)
    }
    // The block opens the multi-image picker; the permission state and the dialog flag go to the
    // launcher with it.
    val permissionLauncher = rememberPermissionLauncher(hasPermission, showPermissionDialog) {
        imagePickerLauncher.launch("image/*")
    }

    // Fixed title on top; the animated content fills the rest.
    Column(Modifier.fillMaxSize().background(AppColors.Background).padding(16.dp)) {
        Text(
            "Convertidor",
            color = AppColors.TextPrimary,
            style = MaterialTheme.typography.headlineSmall,
            modifier = Modifier.padding(bottom = 12.dp)
        )
        // The target flips only between empty and non-empty, so adding a second image keeps the
        // same content without a transition.
        AnimatedContent(
            targetState = uiState.value.selectedImages.isEmpty(),
            transitionSpec = ConverterFadeTransition,
            modifier = Modifier.fillMaxSize(),
            label = "converter"
        ) { isEmpty ->
            AnimatedContentBody(
                imagePickerLauncher = imagePickerLauncher,
                permissionLauncher = permissionLauncher,
                permission = permission,
                hasPermission = hasPermission,
                uiState = uiState,
                viewModel = viewModel
            ).invoke(this, isEmpty)
        }
    }

    // Tapping outside and pressing the button use separate action objects; ConfirmSuccessAction
    // calls dismissSuccess.
    if (uiState.value.showSuccess) {
        AlertDialog(
            onDismissRequest = DismissSuccessAction(viewModel),
            title = { Text("¡Listo!") },
            text = { Text("Las imágenes se procesaron correctamente. Están en el estudio.") },
            confirmButton = { Button(onClick = ConfirmSuccessAction(viewModel)) { Text("Aceptar") } }
        )
    }
    // Tapping outside and Cancel each get their own action object that holds the flag.
    if (showPermissionDialog.value) {
        AlertDialog(
            onDismissRequest = HidePermissionDialog(showPermissionDialog),
            title = { Text("Permiso necesario") },
            text = { Text("Para elegir imágenes, concede acceso a tus fotos.") },
            confirmButton = { PermissionButton(permissionLauncher, permission, showPermissionDialog).invoke() },
            dismissButton = { CancelPermissionButton(showPermissionDialog).invoke() }
        )
    }
}

/**
 * Centred prompt whose only button calls onPick.
 */
@Composable
internal fun EmptyState(onPick: () -> Unit) {
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Comprime o convierte tus imágenes", color = AppColors.TextSecondary)
        Button(onClick = onPick, modifier = Modifier.padding(16.dp)) { Text("Seleccionar imágenes") }
    }
}

/**
 * Every control reads uiState and reports through a callback, so nothing changes on screen until a
 * new state arrives.
 */
@Composable
internal fun ProcessingContent(
    uiState: ConverterUiState,
    onPickMore: () -> Unit,
    onRemoveImageAt: (Int) -> Unit,
    onSetQuality: (Int) -> Unit,
    onSetTargetFormat: (ImageFormat) -> Unit,
    onSetOperationType: (OperationType) -> Unit,
    onStartProcessing: () -> Unit,
    onClearSelection: () -> Unit
) {
    // The whole panel scrolls vertically; the thumbnail row and the format chips scroll
    // horizontally inside it.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("${uiState.selectedImages.size} imágenes seleccionadas", color = AppColors.TextPrimary)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Items have no key, so removal goes by position; onRemoveImageAt gets the index in
            // the list as currently rendered.
            itemsIndexed(uiState.selectedImages) { index, uri ->
                Box(Modifier.size(96.dp)) {
                    AsyncImage(
                        model = uri,
                        contentDescription = "Imagen ${index + 1}",
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize().background(AppColors.EmptySlotBackground)
                    )
                    // Removal, like adding, clearing and starting, is disabled while isProcessing
                    // is true.
                    IconButton(
                        onClick = { onRemoveImageAt(index) },
                        enabled = !uiState.isProcessing,
                        modifier = Modifier.align(Alignment.TopEnd).size(28.dp).clip(CircleShape).background(AppColors.Surface)
                    ) {
                        Icon(Icons.Default.Close, contentDescription = "Quitar imagen ${index + 1}", tint = AppColors.TextPrimary)
                    }
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The two chips form a single choice whose selection follows operationType in the
            // state.
            FilterChip(
                selected = uiState.operationType == OperationType.COMPRESS,
                onClick = { onSetOperationType(OperationType.COMPRESS) },
                label = { Text("Comprimir") }
            )
            FilterChip(
                selected = uiState.operationType == OperationType.CONVERT,
                onClick = { onSetOperationType(OperationType.CONVERT) },
                label = { Text("Convertir") }
            )
        }
        // The label shows the state's quality, not the raw slider position.
        Text("Calidad: ${uiState.quality}%", color = AppColors.TextPrimary)
        // The slider works in floats from 1 to 100 and each change is rounded, so a drag to 72.6
        // sends 73; it fires on every step of a drag.
        Slider(
            value = uiState.quality.toFloat(),
            onValueChange = { onSetQuality(it.roundToInt()) },
            valueRange = 1f..100f
        )
        // Target formats are offered only in CONVERT mode; the chips list whatever
        // ImageFormat.getConvertibleFormats returns.
        if (uiState.operationType == OperationType.CONVERT) {
            Text("Formato de destino", color = AppColors.TextPrimary)
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                ImageFormat.getConvertibleFormats().forEach { format ->
                    FilterChip(
                        selected = uiState.targetFormat == format,
                        onClick = { onSetTargetFormat(format) },
                        label = { Text(format.name) }
                    )
                }
            }
        }
        // processingProgress is a percentage and the bar wants 0 to 1, so 45 becomes 0.45.
        if (uiState.isProcessing) {
            LinearProgressIndicator(
                progress = { uiState.processingProgress / 100f },
                modifier = Modifier.fillMaxWidth()
            )
            Text("Procesando… ${uiState.processingProgress}%", color = AppColors.TextSecondary)
        }
        // Shows the state's error message, if any, above the start button.
        uiState.errorMessage?.let { Text(it, color = AppColors.Error) }
        // The label follows operationType; the button is disabled during processing, so a second
        // start cannot be tapped.
        Button(onClick = onStartProcessing, enabled = !uiState.isProcessing, modifier = Modifier.fillMaxWidth()) {
            Text(if (uiState.operationType == OperationType.COMPRESS) "Comprimir imágenes" else "Convertir imágenes")
        }
        // Agregar más calls onPickMore to add to the selection; Limpiar calls onClearSelection.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = onPickMore, enabled = !uiState.isProcessing) { Text("Agregar más") }
            OutlinedButton(onClick = onClearSelection, enabled = !uiState.isProcessing) { Text("Limpiar") }
        }
    }
}
