/*
 * Builds one dark Material 3 colour scheme from AppColors and wraps the given content in
 * MaterialTheme with that scheme, the Shapes set and Typography. Composables inside content then
 * read colours, shapes and text styles through MaterialTheme rather than from AppColors directly.
 */
package com.ixdevan.pro.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Each container role uses an accent or the error colour at 20% alpha, and its on-container colour
 * is the same colour at full opacity. Roles not listed keep darkColorScheme's defaults.
 */
private val DarkColorScheme = darkColorScheme(
    primary = AppColors.Primary,
    onPrimary = AppColors.OnPrimary,
    primaryContainer = AppColors.PrimaryContainer,
    onPrimaryContainer = AppColors.OnPrimaryContainer,
    secondary = AppColors.AccentPurple,
    onSecondary = AppColors.OnPrimary,
    secondaryContainer = AppColors.AccentPurple.copy(alpha = 0.2f),
    onSecondaryContainer = AppColors.AccentPurple,
    tertiary = AppColors.AccentCyan,
    onTertiary = AppColors.OnPrimary,
    tertiaryContainer = AppColors.AccentCyan.copy(alpha = 0.2f),
    onTertiaryContainer = AppColors.AccentCyan,
    background = AppColors.Background,
    onBackground = AppColors.OnBackground,
    surface = AppColors.Surface,
    onSurface = AppColors.OnSurface,
    surfaceVariant = AppColors.SurfaceVariant,
    onSurfaceVariant = AppColors.TextSecondary,
    error = AppColors.Error,
    onError = AppColors.OnPrimary,
    errorContainer = AppColors.Error.copy(alpha = 0.2f),
    onErrorContainer = AppColors.Error,
    outline = AppColors.Outline,
)

// The dark scheme is always applied; darkTheme is accepted but not used.
@Composable
fun IxdeVanTheme(
    darkTheme: Boolean = true,
    content: @Composable () -> Unit
) {
    // A MaterialTheme nested inside content overrides these values for its own subtree only.
    MaterialTheme(
        colorScheme = DarkColorScheme,
        shapes = Shapes,
        typography = Typography,
        content = content
    )
}
