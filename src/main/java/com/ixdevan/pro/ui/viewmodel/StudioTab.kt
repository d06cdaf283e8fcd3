/*
 * Lists three tabs; StudioUiState uses COLLAGES as its default tab.
 */
package com.ixdevan.pro.ui.viewmodel

enum class StudioTab {
    COLLAGES, CONVERTED, COMPRESSED
}
