/*
 * Collects the app's icon vectors in one object and wraps the Material3 Icon in a composable whose
 * tint has no default, so every caller must choose a color. The TTRIcons entries are Material
 * default icons meant to be passed into TTRIcon.
 */
package com.calnobex.print.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** Icon vectors used across the app. */
object TTRIcons {
    val ActionSearch = Icons.Default.Search
    val ActionPrint = Icons.Default.Print
}

/** Material3 icon with an explicit tint. */
@Composable
fun TTRIcon(icon: ImageVector, contentDescription: String?, modifier: Modifier = Modifier, tint: Color) {
    Icon(imageVector = icon, contentDescription = contentDescription, modifier = modifier, tint = tint)
}
