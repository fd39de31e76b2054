/*
 * Shows a searchable list of past print jobs and lets the user reopen each stored receipt PDF.
 * HistorySection reads the history once through HistoryManager, keeps the search text in Compose
 * state and filters the list again on every recomposition. It then draws either an empty-state
 * card or a card with one row per entry. Each row's button passes the entry's local PDF path to
 * openPdf, which shares the file through a FileProvider and opens a viewer chooser.
 */
package com.calnobex.print.ui.components

import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import com.calnobex.print.HistoryManager
import com.calnobex.print.PrintActivity
import com.calnobex.print.R
import com.calnobex.print.ui.theme.TTRBlue
import com.calnobex.print.ui.theme.TTRBorder
import com.calnobex.print.ui.theme.TTRCardBg
import com.calnobex.print.ui.theme.TTRDivider
import com.calnobex.print.ui.theme.TTRTextPrimary
import com.calnobex.print.ui.theme.TTRTextSecondary
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun HistorySection(context: PrintActivity) {
    // Remembered so the manager is built only once while this section stays composed.
    val historyManager = remember { HistoryManager(context) }
    // The history is read once when the section first composes and is never reassigned here, so
    // entries stored afterwards appear only after the section leaves and re-enters composition.
    val history by remember { mutableStateOf(historyManager.getHistory()) }
    var searchQuery by remember { mutableStateOf("") }

    // The date-only pattern is used for search matching and the pattern with time for display, so
    // a row shows the time but typing the time finds nothing.
    val dateFormat = remember { SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE) }
    val fullDateFormat = remember { SimpleDateFormat("dd/MM/yyyy 'à' HH:mm", Locale.FRANCE) }

    Text(
        text = stringResource(R.string.print_history),
        color = TTRTextPrimary,
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(bottom = 10.dp)
    )
    OutlinedTextField(
        value = searchQuery,
        onValueChange = { searchQuery = it },
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp),
        shape = RoundedCornerShape(6.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = TTRTextPrimary,
            unfocusedTextColor = TTRTextPrimary,
            focusedContainerColor = Color.White,
            unfocusedContainerColor = Color.White,
            cursorColor = TTRBlue,
            focusedBorderColor = TTRBlue,
            unfocusedBorderColor = TTRBorder
        ),
        placeholder = { Text("Rechercher un tiers ou une date", color = TTRTextSecondary) },
        leadingIcon = { TTRIcon(TTRIcons.ActionSearch, "Recherche", Modifier.size(18.dp), TTRTextSecondary) },
        singleLine = true
    )

    // Matches on document name (case-insensitive) or on the formatted date
    val filteredHistory = history.filter { item ->
        val nameMatch = item.receiptName.contains(searchQuery, ignoreCase = true)
        // Matches against the zero-padded dd/MM/yyyy text, so a partial query such as a day
        // followed by a slash also matches. An empty query matches every entry, because
        // contains("") is true.
        val dateMatch = dateFormat.format(Date(item.timestamp)).contains(searchQuery)
        nameMatch || dateMatch
    }

    // The list is empty either because there is no history at all or because nothing matches the
    // query.
    if (filteredHistory.isEmpty()) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, TTRBorder, RoundedCornerShape(8.dp)),
            shape = RoundedCornerShape(8.dp),
            color = TTRCardBg
        ) {
            // The saved "no history" text appears only when the query is blank; otherwise the
            // no-result message is shown.
            Text(
                text = if (searchQuery.isEmpty()) stringResource(R.string.no_history) else "Aucun résultat trouvé pour votre recherche",
                modifier = Modifier.padding(14.dp),
                color = TTRTextSecondary,
                fontSize = 13.sp
            )
        }
    } else {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, TTRBorder, RoundedCornerShape(8.dp)),
            shape = RoundedCornerShape(8.dp),
            color = TTRCardBg
        ) {
            // A plain Column composes every entry at once rather than lazily.
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                filteredHistory.forEachIndexed { index, item ->
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(12.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The weight gives the text column all the width left over, which keeps
                        // the button against the right edge.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(item.receiptName, color = TTRTextPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                            Text(fullDateFormat.format(Date(item.timestamp)), color = TTRTextSecondary, fontSize = 11.sp)
                        }
                        // The button opens the stored PDF in an external viewer rather than
                        // printing it directly.
                        IconButton(onClick = { openPdf(context, item.localPdfPath) }) {
                            TTRIcon(TTRIcons.ActionPrint, "Réimprimer", Modifier.size(20.dp), TTRBlue)
                        }
                    }
                    // Dividers go only between rows: with three entries, indexes 0 and 1 get one
                    // and the last row does not.
                    if (index < filteredHistory.size - 1) {
                        HorizontalDivider(thickness = 1.dp, color = TTRDivider)
                    }
                }
            }
        }
    }
}

/**
 * Opens the PDF at path through a content URI; failures are reported with a short toast instead of
 * being thrown to the caller.
 */
private fun openPdf(context: PrintActivity, path: String) {
    try {
        val file = File(path)
        if (file.exists()) {
            // The authority is the package name plus ".provider" and has to match the provider
            // declared for the app. A file outside that provider's configured paths makes this
            // call throw, and the catch below handles it.
            val uri = FileProvider.getUriForFile(context, "${context.applicationContext.packageName}.provider", file)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, "application/pdf")
            // Without this read grant, the chosen viewer could not open the content URI.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            context.startActivity(Intent.createChooser(intent, "Ouvrir le reçu"))
        } else {
            // The history can still list an entry whose file has since been deleted.
            Toast.makeText(context, "Le fichier PDF est introuvable", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        // Catches every failure, including URI creation and activity launch, so a bad entry cannot
        // crash the screen.
        Toast.makeText(context, "Impossible d'ouvrir le reçu", Toast.LENGTH_SHORT).show()
    }
}
