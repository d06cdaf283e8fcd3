/*
 * Lists the user's saved collages, converted pictures and compressed pictures in a tabbed
 * two-column grid, and asks for confirmation before deleting one. All data comes from the view
 * model's state flow, and the screen sends back only tab choices and delete requests. Two
 * screen-local states link a cell's delete button to the confirmation dialog: the button records
 * the item and opens the dialog, and the dialog's actions get both states. Every tab uses the same
 * cell, which tells a collage record from a plain file path by its type.
 */
package com.ixdevan.pro.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.ixdevan.pro.data.local.CollageEntity
import com.ixdevan.pro.ui.theme.AppColors
import com.ixdevan.pro.ui.viewmodel.StudioTab
import com.ixdevan.pro.ui.viewmodel.StudioViewModel
import java.io.File

/**
 * The when covers every StudioTab, so a new entry won't compile until it has a title.
 */
private val StudioTab.title: String
    get() = when (this) {
        StudioTab.COLLAGES -> "Collages"
        StudioTab.CONVERTED -> "Converted"
        StudioTab.COMPRESSED -> "Compressed"
    }

@Composable
fun StudioScreen(viewModel: StudioViewModel) {
    val uiState = viewModel.uiState.collectAsState().value
    // Holds either a CollageEntity or a String path, whichever the tapped cell showed, and stays
    // null until a delete button is pressed.
    val itemToDelete = remember { mutableStateOf<Any?>(null) }
    val showDeleteDialog = remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize().background(AppColors.Background)) {
        Text(
            "Studio",
            color = AppColors.TextPrimary,
            style = MaterialTheme.typography.headlineSmall,
            modifier = Modifier.padding(16.dp)
        )
        // selectedTabIndex uses the enum ordinal, and the tabs are laid out in StudioTab.entries
        // order, so the highlighted tab is the selected one.
        TabRow(selectedTabIndex = uiState.selectedTab.ordinal, containerColor = AppColors.Surface) {
            StudioTab.entries.forEach { tab ->
                Tab(
                    selected = uiState.selectedTab == tab,
                    onClick = { viewModel.selectTab(tab) },
                    text = { Text(tab.title) }
                )
            }
        }
        // Typed as List<Any> so one grid serves both collage records and path strings.
        val items: List<Any> = when (uiState.selectedTab) {
            StudioTab.COLLAGES -> uiState.collages
            StudioTab.CONVERTED -> uiState.convertedImages
            StudioTab.COMPRESSED -> uiState.compressedImages
        }
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Loading is checked first, so "Nothing here yet" shows only after loading has ended
            // with an empty list.
            when {
                uiState.isLoading -> CircularProgressIndicator()
                items.isEmpty() -> Text("Nothing here yet", color = AppColors.TextSecondary)
                else -> LazyVerticalGrid(columns = GridCells.Fixed(2), modifier = Modifier.fillMaxSize().padding(8.dp)) {
                    items(items) { item -> StudioItem(item, itemToDelete, showDeleteDialog) }
                }
            }
        }
    }

    // Both buttons get the two states that the delete button filled, and the confirm action also
    // gets the view model.
    if (showDeleteDialog.value) {
        AlertDialog(
            onDismissRequest = DismissDeleteDialogAction(showDeleteDialog),
            title = { Text("Delete item?") },
            text = { Text("The record and its file are removed.") },
            confirmButton = {
                TextButton(onClick = DeleteItemAction(viewModel, itemToDelete, showDeleteDialog)) { Text("Delete") }
            },
            dismissButton = { TextButton(onClick = DismissDeleteDialogAction(showDeleteDialog)) { Text("Cancel") } }
        )
    }
}

/** A collage shows its thumbnail and name; an image the picture at its path. */
@Composable
private fun StudioItem(item: Any, itemToDelete: MutableState<Any?>, showDeleteDialog: MutableState<Boolean>) {
    val collage = item as? CollageEntity
    // A collage shows its own name; a path shows its last segment, e.g.
    // "/files/IxdeVanPro/converted_42.jpg" gives "converted_42.jpg".
    val name = collage?.name ?: File(item as String).name
    Column(Modifier.padding(8.dp)) {
        Box {
            // A collage's thumbnail is preferred over its full image, and a path is wrapped in a
            // File for the image loader.
            AsyncImage(
                model = collage?.let { it.thumbnailPath ?: it.finalImagePath } ?: File(item as String),
                contentDescription = name,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().aspectRatio(1f).background(AppColors.EmptySlotBackground)
            )
            // Both writes happen in one click, so by the time the dialog is composed it knows
            // which item it is for.
            IconButton(
                onClick = {
                    itemToDelete.value = item
                    showDeleteDialog.value = true
                },
                modifier = Modifier.align(Alignment.TopEnd).size(36.dp).clip(CircleShape).background(AppColors.Surface)
            ) {
                Icon(Icons.Default.Delete, contentDescription = "Delete $name", tint = AppColors.Error)
            }
        }
        Text(name, color = AppColors.TextPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
