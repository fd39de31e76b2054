package com.calnobex.print

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * One printed PDF, kept as a copy at localPdfPath.
 */
data class HistoryItem(
    val id: String,
    val timestamp: Long,
    val printerName: String,
    val receiptName: String,
    val localPdfPath: String
)

/**
 * Print history, newest first, kept in the app's shared preferences so that it survives a restart.
 */
class HistoryManager(context: Context) {
    private val prefs = context.getSharedPreferences("print_history", Context.MODE_PRIVATE)

    fun getHistory(): List<HistoryItem> {
        val array = JSONArray(prefs.getString("items", "[]"))
        return (0 until array.length()).map { i ->
            val o = array.getJSONObject(i)
            HistoryItem(o.getString("id"), o.getLong("timestamp"), o.getString("printerName"), o.getString("receiptName"), o.getString("localPdfPath"))
        }
    }

    fun addHistory(item: HistoryItem) {
        val array = JSONArray()
        (listOf(item) + getHistory()).forEach {
            array.put(JSONObject().put("id", it.id).put("timestamp", it.timestamp).put("printerName", it.printerName)
                .put("receiptName", it.receiptName).put("localPdfPath", it.localPdfPath))
        }
        prefs.edit().putString("items", array.toString()).commit()
    }
}
