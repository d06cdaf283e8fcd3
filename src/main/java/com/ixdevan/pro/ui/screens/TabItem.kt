/*
 * Holds a tab's title and its selected and unselected icons.
 */
package com.ixdevan.pro.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

data class TabItem(
    val title: String,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector
)
