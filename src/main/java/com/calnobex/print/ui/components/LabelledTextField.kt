/*
 * Shows an editable, labelled field that keeps its own text but reports only values that parse
 * accepts. The local text is keyed on the caller's value string, so a stored change replaces what
 * was typed, while rejected input stays on screen and leaves the stored value alone.
 */
package com.calnobex.print.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnobex.print.ui.theme.TTRBlue
import com.calnobex.print.ui.theme.TTRBorder
import com.calnobex.print.ui.theme.TTRTextPrimary

/**
 * Labelled text field. The typed text stays as is; onValueChange gets called only when parse
 * returns a non-null value.
 */
@Composable
fun <T> LabelledTextField(
    label: String,
    value: String,
    onValueChange: (T) -> Unit,
    parse: (String) -> T?,
    keyboardType: KeyboardType = KeyboardType.Number
) {
    // Reset when the stored value changes, kept otherwise so "5." or "5,8" stay visible.
    var text by remember(value) { mutableStateOf(value) }

    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        // The label is a separate Text, not the field's label slot, so it sits above the outlined
        // border.
        Text(
            label,
            color = TTRTextPrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(bottom = 4.dp)
        )
        // Each keystroke updates the shown text first. With parse = String::toFloatOrNull, "5,8"
        // gives null and nothing is reported, while "5.8" reports 5.8f. If the caller then passes
        // back a value string other than the typed text, the remember key changes and the field
        // shows that string instead.
        OutlinedTextField(
            value = text,
            onValueChange = {
                text = it
                parse(it)?.let(onValueChange)
            },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            shape = RoundedCornerShape(6.dp),
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = TTRTextPrimary,
                unfocusedTextColor = TTRTextPrimary,
                focusedContainerColor = Color.White,
                unfocusedContainerColor = Color.White,
                cursorColor = TTRBlue,
                focusedBorderColor = TTRBlue,
                unfocusedBorderColor = TTRBorder
            )
        )
    }
}
