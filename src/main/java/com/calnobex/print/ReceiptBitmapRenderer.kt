/*
 * Draws a sale receipt described by a JSON object onto a white bitmap sized for a receipt printer.
 * The text darkness value is turned into a font scale and a stroke width that every size and
 * spacing uses. Sections are drawn from the top down: header, document details, client, items,
 * totals, payments, an optional QR image and closing lines. A single running baseline, curY, is
 * advanced before each line. The bitmap height is estimated before drawing starts and is not
 * adjusted afterwards.
 */
package com.calnobex.print

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.Base64
import org.json.JSONObject

object ReceiptBitmapRenderer {
    /**
     * Every vertical step and font size is multiplied by fontScale, so the layout grows and
     * shrinks as a whole with the darkness setting.
     */
    fun renderReceipt(doc: JSONObject, widthPx: Int, textDarkness: Int = 50): Bitmap {
        // Enforces a minimum width, for example 200 becomes 384.
        val safeWidth = widthPx.coerceAtLeast(384)
        val items = doc.optJSONArray("items")
        val itemsSize = items?.length() ?: 0

        // Zero or negative input falls back to the mid value 50, and larger values are capped, for
        // example 150 becomes 100.
        val safeDarkness = if (textDarkness <= 0) 50 else textDarkness.coerceIn(1, 100)
        // Bold : sous 50 pas d'effet, au-dessus epaissit progressivement jusqu'a 1.3px a 100.
        val boldStroke = if (safeDarkness > 50) ((safeDarkness - 50) / 50f) * 1.3f else 0f
        // Taille des polices : de 0.9x a 1.1x selon la noirceur.
        val fontScale = 0.9f + (safeDarkness / 100f) * 0.2f

        val qrCodeBase64 = doc.optString("qrCodeBase64")
        val hasQrCode = qrCodeBase64.isNotEmpty()
        // Space for the QR image is reserved only when a string is present, even if it later fails
        // to decode.
        val qrBlockHeight = if (hasQrCode) (190 * fontScale).toInt() else 0

        // The height is a fixed base plus 56 per item plus the QR block, all scaled. For example,
        // 3 items at scale 1.0 with a QR code give 490 + 190 + 168 = 848 px.
        val estimatedHeight = (490 * fontScale).toInt() + qrBlockHeight + (itemsSize * 56 * fontScale).toInt()
        val bitmap = Bitmap.createBitmap(safeWidth, estimatedHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)

        // One paint is shared and changed by each section, and some sections leave alignment or
        // fake bold as the previous one set it, so moving a section can change how it looks.
        val paint = Paint().apply {
            color = Color.BLACK
            isAntiAlias = true
            typeface = Typeface.MONOSPACE 
            // FILL_AND_STROKE also traces the glyph outlines, which thickens the text by the
            // stroke width.
            if (boldStroke > 0f) {
                style = Paint.Style.FILL_AND_STROKE
                strokeWidth = boldStroke
            } else {
                style = Paint.Style.FILL
            }
        }

        val centerX = safeWidth / 2f
        val leftPadding = 16f
        val rightPadding = safeWidth - 16f
        // curY is a text baseline for drawText and the exact line position for dividers.
        var curY = 38f * fontScale

        // This reads curY when it is called, so callers advance curY first. The line thickens with
        // the same bold stroke as the text.
        fun drawDivider() {
            val dashPaint = Paint().apply {
                color = Color.BLACK
                strokeWidth = 2f + boldStroke
            }
            canvas.drawLine(leftPadding, curY, rightPadding, curY, dashPaint)
        }

        val businessName = doc.optString("businessName", "TTR GESTION")
        paint.textSize = 23f * fontScale
        paint.isFakeBoldText = true
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText(businessName, centerX, curY, paint)
        
        val address = doc.optString("address")
        if (address.isNotEmpty()) {
            curY += 26f * fontScale
            paint.textSize = 17f * fontScale
            paint.isFakeBoldText = false
            canvas.drawText(address, centerX, curY, paint)
        }
        
        val phone = doc.optString("phone")
        if (phone.isNotEmpty()) {
            curY += 24f * fontScale
            paint.textSize = 17f * fontScale
            paint.isFakeBoldText = false
            canvas.drawText("Tél: $phone", centerX, curY, paint)
        }

        curY += 24f * fontScale
        drawDivider()
        
        curY += 28f * fontScale
        paint.textSize = 19f * fontScale
        paint.isFakeBoldText = true
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText(doc.optString("type", "RECU DE VENTE"), centerX, curY, paint)
        
        val invoiceNum = doc.optString("invoiceNumber")
        if (invoiceNum.isNotEmpty()) {
            curY += 26f * fontScale
            paint.textSize = 16f * fontScale
            paint.isFakeBoldText = false
            paint.textAlign = Paint.Align.LEFT
            canvas.drawText("N°: $invoiceNum", leftPadding, curY, paint)
        }
        
        val date = doc.optString("date")
        if (date.isNotEmpty()) {
            curY += 24f * fontScale
            paint.textSize = 15f * fontScale
            paint.textAlign = Paint.Align.LEFT
            canvas.drawText("Date achat: $date", leftPadding, curY, paint)
        }
        
        val issuedAt = doc.optString("issuedAt")
        if (issuedAt.isNotEmpty()) {
            curY += 22f * fontScale
            paint.textSize = 14f * fontScale
            paint.textAlign = Paint.Align.LEFT
            canvas.drawText("Émis le: $issuedAt", leftPadding, curY, paint)
        }
        
        val clientObj = doc.optJSONObject("client")
        // A present client object takes precedence even without a name, and customerName is read
        // only when there is no client object.
        val clientName = clientObj?.optString("name") ?: doc.optString("customerName")
        if (clientName.isNotEmpty()) {
            curY += 24f * fontScale
            paint.textSize = 16f * fontScale
            paint.textAlign = Paint.Align.LEFT
            canvas.drawText("Client: $clientName", leftPadding, curY, paint)
        }

        curY += 20f * fontScale
        drawDivider()
        
        // Each item takes two rows: the bold description, then quantity times unit price on the
        // left and the line total right-aligned on the same baseline. Entries that are not objects
        // are skipped.
        items?.let { arr ->
            for (i in 0 until arr.length()) {
                val item = arr.optJSONObject(i) ?: continue
                val desc = item.optString("description", item.optString("name", "Article"))
                val qty = item.optInt("quantity", 1)
                val price = item.optLong("unitPrice", item.optLong("price", 0L))
                // When no total is given it is computed, for example quantity 3 at 1500 gives
                // 4500.
                val total = item.optLong("total", qty * price)
                
                curY += 26f * fontScale
                paint.textSize = 17f * fontScale
                paint.textAlign = Paint.Align.LEFT
                paint.isFakeBoldText = true
                canvas.drawText(desc, leftPadding, curY, paint)
                
                curY += 23f * fontScale
                paint.textSize = 16f * fontScale
                paint.isFakeBoldText = false
                canvas.drawText("$qty x $price F", leftPadding + 8f, curY, paint)
                
                paint.textAlign = Paint.Align.RIGHT
                paint.isFakeBoldText = true
                canvas.drawText("$total F", rightPadding, curY, paint)
            }
        }

        curY += 22f * fontScale
        drawDivider()
        
        val totalsObj = doc.optJSONObject("totals")
        // If a totals object exists its total is used, and is 0 when that key is absent; otherwise
        // totalAmount is used, otherwise 0.
        val grandTotal = totalsObj?.optLong("total") ?: doc.optLong("totalAmount", 0L)
        
        curY += 30f * fontScale
        paint.textSize = 21f * fontScale
        paint.isFakeBoldText = true
        paint.textAlign = Paint.Align.LEFT
        canvas.drawText("TOTAL :", leftPadding, curY, paint)
        paint.textAlign = Paint.Align.RIGHT
        canvas.drawText("$grandTotal FCFA", rightPadding, curY, paint)
        
        val payments = doc.optJSONArray("payments")
        // Only the first payment is read. With no payments and no amountPaid, the paid amount
        // equals the grand total, for example 5000 prints "Payé : 5000 F".
        val paidAmount = payments?.optJSONObject(0)?.optLong("amount") ?: doc.optLong("amountPaid", grandTotal)
        
        // Zero or negative amounts suppress the row.
        if (paidAmount > 0) {
            curY += 25f * fontScale
            paint.textSize = 16f * fontScale
            paint.isFakeBoldText = false
            paint.textAlign = Paint.Align.LEFT
            canvas.drawText("Payé :", leftPadding, curY, paint)
            paint.textAlign = Paint.Align.RIGHT
            canvas.drawText("$paidAmount F", rightPadding, curY, paint)
        }
        
        val changeAmount = doc.optLong("change", 0L)
        if (changeAmount > 0) {
            curY += 23f * fontScale
            paint.textSize = 16f * fontScale
            paint.textAlign = Paint.Align.LEFT
            canvas.drawText("Rendu :", leftPadding, curY, paint)
            paint.textAlign = Paint.Align.RIGHT
            canvas.drawText("$changeAmount F", rightPadding, curY, paint)
        }

        curY += 22f * fontScale
        drawDivider()
        // This snapshot lets the code below detect whether the QR block moved curY.
        val dividerY = curY

        // --- QR Code ---
        if (hasQrCode) {
            try {
                // Drops a prefix up to the first comma, such as "data:image/png;base64,", keeping
                // only the encoded payload.
                val cleanBase64 = if (qrCodeBase64.contains(",")) qrCodeBase64.substringAfter(",") else qrCodeBase64
                // Malformed Base64 throws here and is caught below. Bytes that are not an image
                // make decodeByteArray return null, and the block is skipped.
                val decodedBytes = Base64.decode(cleanBase64, Base64.DEFAULT)
                val qrBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
                
                if (qrBitmap != null) {
                    // The side is 120 px at scale 1.0, capped so that at least 40 px stays on each
                    // side; at width 384 the cap is 304.
                    val qrSize = (120 * fontScale).toInt().coerceAtMost(safeWidth - 80)
                    val qrScaled = Bitmap.createScaledBitmap(qrBitmap, qrSize, qrSize, true)
                    val qrX = (safeWidth - qrSize) / 2f
                    curY += 8f * fontScale
                    // Unlike text, curY is the image's top edge here, hence the gap added before
                    // and the full size added after.
                    canvas.drawBitmap(qrScaled, qrX, curY, null)
                    curY += qrSize + 14f * fontScale
                }
            } catch (_: Exception) {
                // QR code invalide : on ignore et on continue l'impression
            }
        }

        // Without a drawn QR code, the closing lines start one line below the divider.
        if (curY == dividerY) curY += 22f * fontScale

        // The website is drawn on the current baseline and then curY moves down, so the closing
        // message sits below it.
        val website = doc.optString("website")
        if (website.isNotEmpty()) {
            paint.textSize = 14f * fontScale
            paint.textAlign = Paint.Align.CENTER
            paint.isFakeBoldText = false
            canvas.drawText(website, centerX, curY, paint)
            curY += 20f * fontScale
        }
        
        paint.textSize = 15f * fontScale
        paint.textAlign = Paint.Align.CENTER
        paint.isFakeBoldText = false
        // The closing line is always drawn, falling back to the thank-you text when no terms are
        // given.
        canvas.drawText(doc.optString("terms", "Merci pour votre confiance !"), centerX, curY, paint)

        return bitmap
    }
}
