package com.calnobex.print

import org.json.JSONArray

/**
 * Sends a JSONArray of pages as a test print to the given printer.
 */
suspend fun printTestPage(activity: PrintActivity, pages: JSONArray, uuid: String) {
    // The pages array is passed as-is, and nothing here checks it for emptiness.
    activity.printHtml(pages, uuid)
}
