package com.calnobex.print

import kotlin.math.roundToInt

/**
 * Centimetres to thousandths of an inch, as PrintAttributes sizes and margins take them.
 */
fun Float.cmToMils(): Int = (this / 2.54f * 1000f).roundToInt()

/**
 * Centimetres to printer dots at the given resolution.
 */
fun cmToDots(cm: Float, dpi: Int): Int = (cm / 2.54f * dpi).roundToInt()
