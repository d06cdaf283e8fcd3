package com.ixdevan.pro.ui.theme

import androidx.compose.material3.Typography

/**
 * Material 3's type scale; IxdeVanTheme hands it to MaterialTheme.
 */
val Typography = Typography()
