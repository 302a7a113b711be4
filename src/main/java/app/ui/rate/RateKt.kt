/*
 * Draws a row of star icons for a rating and turns taps and horizontal drags into new rating
 * values passed to onChange. Rate stacks a full row of empty stars under a second row of filled
 * stars for the whole part of the rating, plus one clipped star for any fraction when allowHalf is
 * set. A pointer x position is divided by one star's width plus spacing, rounded to whole stars or
 * through roundToHalfStar, and clamped to 0..starCount. The rating is not stored here, so the
 * caller must pass the value from onChange back in as rating for the stars to change.
 */
package app.ui.rate

import android.view.MotionEvent
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import kotlin.math.floor
import kotlin.math.round

/**
 * The default rating of 0/0 is NaN, which draws only empty stars; non-NaN values above starCount
 * draw extra filled stars, because the filled row is not clamped.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun Rate(
    starCount: Int = 5,
    starSize: DpSize = DpSize(
        width = 20.dp,
        height = 20.dp,
    ),
    starSpacing: Dp = 4.dp,
    rating: Float = 0.0F / 0.0F,
    filledTint: Color = Color(0xFFF7BA2A),
    emptyTint: Color = Color(0xFFC6D1DE),
    filledPainter: ImageVector = Icons.Filled.Star,
    emptyPainter: ImageVector = emptyStarVector(),
    allowHalf: Boolean = false,
    readOnly: Boolean = false,
    onChange: (Float) -> Unit
) {
    // Pointer positions arrive in pixels, so the star size and gap are converted to pixels too;
    // their sum is the step from one star's start to the next.
    val widthPx = with(LocalDensity.current) { starSize.width.toPx() }
    val spacingPx = with(LocalDensity.current) { starSpacing.toPx() }
    // Measured width of the whole rating bar in pixels
    var ratingState by remember { mutableStateOf(0) }
    val modifier = Modifier
        .onSizeChanged { ratingState = it.width }
        .pointerInput(Unit) {
            detectHorizontalDragGestures(
                onDragStart = {},
                onDragEnd = {},
                onDragCancel = {},
            ) { change, _ ->
                if (readOnly) return@detectHorizontalDragGestures

                // The position is clamped to the measured bar width before scaling. For example,
                // with 40px stars and an 8px gap the step is 48px, so x = 100 gives 2.08, which
                // rounds to 2, or to 2.5 with allowHalf.
                val clickX = change.position.x
                    .coerceIn(0f, ratingState.toFloat()) / (widthPx + spacingPx)
                val newRating = (if (allowHalf) roundToHalfStar(clickX) else round(clickX))
                    .coerceIn(0f, starCount.toFloat())
                onChange(newRating)
            }
        }
        .pointerInteropFilter {
            if (!readOnly) {
                // Only the initial press is handled here, so a plain tap sets the rating at once,
                // while movement after it is left to the drag detector above.
                if (it.action == MotionEvent.ACTION_DOWN) {
                    val clickX = (it.x.coerceIn(0f, ratingState.toFloat()) / (widthPx + spacingPx))
                        .coerceIn(0f, starCount.toFloat())
                    val newRating = (if (allowHalf) roundToHalfStar(clickX) else round(clickX))
                        .coerceIn(0f, starCount.toFloat())
                    onChange(newRating)
                }
                // Returning false leaves the event stream unclaimed, so the drag detector still
                // receives it; when read-only, false leaves it unclaimed too.
                false
            } else {
                false
            }
        }

    Box(
        modifier = modifier
    ) {

        Row(
            horizontalArrangement = Arrangement.spacedBy(starSpacing),
        ) {
            // The empty row is drawn first, and the filled row is placed over it in the same Box
            // from the same left edge, so the filled icons cover the matching empty ones.
            repeat(starCount) {
                Icon(
                    imageVector = emptyPainter,
                    contentDescription = "star",
                    modifier = Modifier.size(starSize),
                    tint = emptyTint,
                )
            }
        }

        if (!rating.isNaN()) {
            // Rounding down gives the count of fully filled stars; for example, 3.5 gives three,
            // and the 0.5 is left for the clipped star.
            val filledStars = floor(rating.toDouble()).toInt()

            Row(
                horizontalArrangement = Arrangement.spacedBy(starSpacing),
            ) {
                repeat(filledStars) {
                    Icon(
                        imageVector = filledPainter,
                        contentDescription = "star",
                        modifier = Modifier.size(starSize),
                        tint = filledTint,
                    )
                }

                // Without allowHalf a fractional rating shows only its whole stars, with no
                // partial fill.
                if (allowHalf && rating > floor(rating)) {
                    val fraction = rating - floor(rating)
                    Box {
                        Icon(
                            imageVector = emptyPainter,
                            contentDescription = "star",
                            modifier = Modifier.size(starSize),
                            tint = emptyTint,
                        )
                        // Filled star clipped to the fractional part of the rating
                        Icon(
                            imageVector = filledPainter,
                            contentDescription = "star",
                            modifier = Modifier
                                .size(starSize)
                                .clip(GenericShape { size, _ ->
                                    moveTo(0f, 0f)
                                    // The clip keeps a rectangle from the left edge to the given
                                    // fraction of the icon width, so with a fraction of 0.5 and a
                                    // 40px icon only the left 20px of the filled star shows.
                                    lineTo(size.width * fraction, 0f)
                                    lineTo(size.width * fraction, size.height)
                                    lineTo(0f, size.height)
                                    // This moves back up to the top-left corner, which closes the
                                    // rectangle.
                                    relativeLineTo(0f, -size.height)
                                }),
                            tint = filledTint,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Values below the half mark of their whole part go up to that half mark (zero stays zero);
 * all others round to the nearest whole number.
 */
fun roundToHalfStar(value: Float): Float {
    val base = value.toDouble()
    // toInt truncates, so for 2.3 this is 2.5, and 2.3 is returned as 2.5; 2.7 is at or above its
    // half mark and rounds to 3.0.
    val half = value.toInt().toFloat() + 0.5
    if (base < half) {
        // An exact zero would otherwise become 0.5, so a press at the very left edge can still
        // clear the rating.
        if (value == 0f) {
            return 0f
        }
        return half.toFloat()
    }
    return round(base).toFloat()
}

/** The outline star drawn under the filled ones. */
fun emptyStarVector(): ImageVector = Icons.Filled.StarBorder
