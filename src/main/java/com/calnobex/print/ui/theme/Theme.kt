/*
 * Builds a Material3 light color scheme from the TTR palette constants and applies it with
 * MaterialTheme, so Material components take their colors from that palette. No dark scheme is
 * built, and typography and shapes keep the Material defaults.
 */
package com.calnobex.print.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * surfaceVariant reuses the screen background color, and outlineVariant uses the divider shade.
 */
private val TTRColorScheme = lightColorScheme(
    primary = TTRBlue,
    onPrimary = Color.White,
    primaryContainer = TTRBlueLight,
    onPrimaryContainer = TTRBlue,
    secondary = TTRPrimaryBlue,
    onSecondary = Color.White,
    tertiary = TTRSuccess,
    onTertiary = Color.White,
    background = TTRSlateBg,
    onBackground = TTRTextPrimary,
    surface = TTRCardBg,
    onSurface = TTRTextPrimary,
    surfaceVariant = TTRSlateBg,
    onSurfaceVariant = TTRTextSecondary,
    outline = TTRBorder,
    outlineVariant = TTRDivider,
    error = TTRError,
    onError = Color.White
)

/** Light Material3 theme with the TTR palette; the app is always light. */
@Composable
fun TTRPrintTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = TTRColorScheme, content = content)
}
