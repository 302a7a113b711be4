package app.layout.measure

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

/** The parts of an enter/exit transition that TransitionData holds. */
data class Fade(val alpha: Float, val animationSpec: FiniteAnimationSpec<Float>)

data class Slide(val slideOffset: (IntSize) -> IntOffset, val animationSpec: FiniteAnimationSpec<IntOffset>)

data class ChangeSize(
    val alignment: Alignment,
    val size: (IntSize) -> IntSize,
    val animationSpec: FiniteAnimationSpec<IntSize>,
    val clip: Boolean = true
)

data class Scale(val scale: Float, val transformOrigin: TransformOrigin, val animationSpec: FiniteAnimationSpec<Float>)

/** The size MaxSizeMeasurePolicy measured, for the content that animates to it. */
class SizeStateHolder {
    val measuredSize = mutableStateOf(IntSize.Zero)
}
