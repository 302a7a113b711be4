/*
 * Pairs a text label with a composable that draws it at 12sp in textColor above a one-dp line in
 * lineColor, both held to the width passed in.
 */
package V4

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A chart label: its text, drawn by LabelEntryView over a coloured underline. */
data class LabelEntry(val label: String)

@Composable
fun LabelEntryView(entry: LabelEntry, width: Dp, textColor: Color, lineColor: Color) {
    Column(Modifier.width(width)) {
        Text(entry.label, color = textColor, fontSize = 12.sp)
        // fillMaxWidth fills the Column, whose width is fixed, so the line spans the given width
        // however long the text is.
        Box(Modifier.fillMaxWidth().height(1.dp).background(lineColor))
    }
}
