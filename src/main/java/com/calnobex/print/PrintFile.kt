package com.calnobex.print

import android.net.Uri

import java.io.File

/**
 * Prints a PDF file using the provided PrintActivity.
 */
suspend fun printFile(activity: PrintActivity, file: File) {
    val uri = Uri.fromFile(file)
    activity.printPdf(uri)
}
