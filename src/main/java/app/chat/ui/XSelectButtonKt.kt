/*
 * Renders a pill-shaped segmented selector: a rounded track, a highlight pill one segment wide,
 * and a row of equal-width tappable labels. The highlighted segment comes from initialIndex and is
 * kept in remembered state. When it moves, the highlight's horizontal offset is animated. Tapping
 * a label only passes its index to onClick, so the caller moves the highlight by supplying a new
 * initialIndex. Two overloads share this layout, and the first adds an enabled flag that turns tap
 * handling off.
 */
package app.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.ui.input.pointer.pointerInput

/**
 * Variant with an enabled flag; when it is false, the labels still render but ignore taps.
 */
@Composable
fun XSelectButton(
    initialIndex: Int,
    array: Array<String>,
    onClick: (index: Int) -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color(0xffefefef),
    selectedColor: Color = Color.White,
    selectedTextColor: Color = Color(0xff2f374e),
    unselectedTextColor: Color = Color(0xff2f374e),
    padding: PaddingValues = PaddingValues(2.dp),
    enabled: Boolean = true
) {
    // The highlighted index only follows initialIndex; taps are reported through onClick.
    val selectedIndex = remember(initialIndex) {
        mutableStateOf(initialIndex)
    }

    // BoxWithConstraints reports maxWidth and maxHeight after the padding is applied, so the
    // highlight and the segments are sized inside the track's inset, whose height is fixed at
    // 30dp.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .height(30.dp)
            .background(
                backgroundColor,
                shape = CircleShape
            )
            .padding(padding)
    ) {
        // The target is the left edge of the selected segment. With a 300dp inner width, three
        // items and index 2, it is 300 * 2 / 3 = 200dp. A new initialIndex recreates the state,
        // and the offset animates from its last value to the new target.
        val offsetX by animateDpAsState(
            targetValue = maxWidth * selectedIndex.value / array.size
        )

        // Drawn before the Row so the labels sit on top of it. Its width, maxWidth divided by the
        // item count, matches each weight(1f) cell: 100dp each for 300dp and three items. The
        // array must be non-empty because both sizes divide by its length.
        Box(
            modifier = Modifier
                .offset(offsetX)
                .size(maxWidth / array.size, maxHeight)
                .background(
                    selectedColor,
                    shape = CircleShape
                )
        )

        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            array.forEachIndexed { index, value ->
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .pointerInput(enabled, onClick) {
                            // Keying pointerInput on enabled and onClick restarts the gesture
                            // handler when either changes. With enabled false, the block returns
                            // without listening, so taps on the cell do nothing.
                            if (enabled) {
                                detectTapGestures {
                                    onClick(index)
                                }
                            }
                        }
                ) {
                    // Only the label at the selected index is bold and uses selectedTextColor. By
                    // default both text colors are equal, so the weight is the visible difference.
                    Text(
                        text = value,
                        fontSize = 13.sp,
                        fontWeight = if (index == selectedIndex.value)
                            FontWeight.Bold
                        else
                            FontWeight.Normal,
                        color = if (index == selectedIndex.value)
                            selectedTextColor
                        else
                            unselectedTextColor
                    )
                }
            }
        }
    }
}

/**
 * Variant without an enabled flag, in which every label always responds to taps.
 */
@Composable
fun XSelectButton(
    initialIndex: Int,
    array: Array<String>,
    onClick: (index: Int) -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color(0xffefefef),
    selectedColor: Color = Color.White,
    selectedTextColor: Color = Color(0xff2f374e),
    unselectedTextColor: Color = Color(0xff2f374e),
    padding: PaddingValues = PaddingValues(2.dp)
) {
    // The highlighted index only follows initialIndex; taps are reported through onClick.
    val selectedIndex = remember(initialIndex) {
        mutableStateOf(initialIndex)
    }

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .height(30.dp)
            .background(
                backgroundColor,
                shape = CircleShape
            )
            .padding(padding)
    ) {

        // Uses the same offset rule as above: the selected index times one segment width, animated
        // whenever initialIndex changes.
        val offsetX by animateDpAsState(
            targetValue = maxWidth * selectedIndex.value / array.size
        )

        Box(
            modifier = Modifier
                .offset(offsetX)
                .size(maxWidth / array.size, maxHeight)
                .background(
                    selectedColor,
                    shape = CircleShape
                )
        )

        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            array.forEachIndexed { index, value ->
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .pointerInput(onClick) {
                            // Keyed only on onClick, so a new callback restarts tap detection;
                            // each cell's index is captured from forEachIndexed.
                            detectTapGestures {
                                onClick(index)
                            }
                        }
                ) {
                    Text(
                        text = value,
                        fontSize = 13.sp,
                        fontWeight = if (index == selectedIndex.value)
                            FontWeight.Bold
                        else
                            FontWeight.Normal,
                        color = if (index == selectedIndex.value)
                            selectedTextColor
                        else
                            unselectedTextColor
                    )
                }
            }
        }
    }
}
