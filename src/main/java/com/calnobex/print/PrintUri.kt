package com.calnobex.print

import android.net.Uri

/**
 * Prints a PDF from the given URI using the provided PrintActivity.
 */
suspend fun printUri(activity: PrintActivity, uri: Uri) {
    // The URI is passed through unchanged, and no scheme is checked here.
    activity.printPdf(uri)
}
