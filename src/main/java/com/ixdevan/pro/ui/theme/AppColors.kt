/*
 * Fixed colour constants for a dark palette, which the theme's colour scheme reads from by name.
 */
package com.ixdevan.pro.ui.theme

import androidx.compose.ui.graphics.Color

object AppColors {
    /**
     * Each value is 0xAARRGGBB, and the leading FF makes every colour here fully opaque.
     */
    val Primary = Color(0xFF6366F1)
    val OnPrimary = Color(0xFFFFFFFF)
    val PrimaryContainer = Color(0xFF818CF8)
    val OnPrimaryContainer = Color(0xFF1E1B4B)
    
    val Background = Color(0xFF0F172A)
    val OnBackground = Color(0xFFF8FAFC)
    val Surface = Color(0xFF1E293B)
    val OnSurface = Color(0xFFF1F5F9)
    val SurfaceVariant = Color(0xFF334155)
    
    val TextPrimary = Color(0xFFF8FAFC)
    val TextSecondary = Color(0xFF94A3B8)
    val TextTertiary = Color(0xFF64748B)
    
    val Outline = Color(0xFF475569)
    val Divider = Color(0xFF334155)

    val Success = Color(0xFF22C55E)
    val Error = Color(0xFFEF4444)
    val Warning = Color(0xFFF59E0B)
    val Info = Color(0xFF3B82F6)

    /**
     * This has the same value as Surface, and EmptySlotBackground likewise matches SurfaceVariant
     * and Divider.
     */
    val CanvasBackground = Color(0xFF1E293B)
    val EmptySlotBackground = Color(0xFF334155)
    /**
     * This matches Outline, so changing one leaves the other as it was.
     */
    val EmptySlotBorder = Color(0xFF475569)

    val AccentPurple = Color(0xFF8B5CF6)
    val AccentPink = Color(0xFFEC4899)
    val AccentCyan = Color(0xFF06B6D4)
}
