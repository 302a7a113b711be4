/*
 * Holds two reusable Glance widget pieces: a bold black year-and-month label, and a pill that
 * wraps that label in a rounded yellow background. The pill passes the label lambda straight in as
 * its Box content, so both render the same text and style.
 */
package app.glance

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Box
import androidx.glance.layout.padding
import androidx.glance.background
import androidx.glance.appwidget.cornerRadius
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.util.DateUtils

object AccountSpendIncomeSingletons {
    val titleComposable = @Composable {
        // Padding the month to two digits turns month 3 into 03.
        Text(
            text = "${DateUtils.year()}年${DateUtils.month().toString().padStart(2, '0')}月",
            style = TextStyle(color = ColorProvider(Color.Black), fontSize = 16.sp, fontWeight = FontWeight.Bold),
            maxLines = 1
        )
    }

    val iconComposable = @Composable {
        Box(
            modifier = GlanceModifier.background(ColorProvider(Color(0xFFFCD786)))
                .cornerRadius(30.dp)
                .padding(horizontal = 9.67.dp, vertical = 3.33.dp),
            content = titleComposable
        )
    }
}
