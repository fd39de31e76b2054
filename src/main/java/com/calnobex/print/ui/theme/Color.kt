package com.calnobex.print.ui.theme

import androidx.compose.ui.graphics.Color

// TTR palette (slate / blue / green, Tailwind-like shades).

/** Blue 600: top bars and primary buttons, with white text on it. */
val TTRBlue = Color(0xFF2563EB)

/** Blue 50: light badge background, with TTRBlue text on it. */
val TTRBlueLight = Color(0xFFEFF6FF)

/** Blue 700: accent text and tinted badges. */
val TTRPrimaryBlue = Color(0xFF1D4ED8)

/** Slate 200: card and field outlines. */
val TTRBorder = Color(0xFFE2E8F0)

/** White card surface. */
val TTRCardBg = Color(0xFFFFFFFF)

/** Slate 100: section and row dividers. */
val TTRDivider = Color(0xFFF1F5F9)

/** Slate 50: screen background. */
val TTRSlateBg = Color(0xFFF8FAFC)

/** Red 600: destructive actions and errors. */
val TTRError = Color(0xFFDC2626)

/** Green 600: success text, status dot and buttons. */
val TTRSuccess = Color(0xFF16A34A)

/** Green 50: success card background. */
val TTRSuccessBg = Color(0xFFF0FDF4)

/** Green 200: success card outline. */
val TTRSuccessBorder = Color(0xFFBBF7D0)

/** Slate 900: main text. */
val TTRTextPrimary = Color(0xFF0F172A)

/** Slate 500: secondary text and placeholders. */
val TTRTextSecondary = Color(0xFF64748B)
